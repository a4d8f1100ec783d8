// A quick position class for the list functions
//
public class Position {
    /**
     * The current node. List methods move or null this in place, so one Position works as a
     * cursor.
     */
    public Object element;
    
    public String toString()
    {
	if(element == null)
	    return "Position -- no element";
	String strValue = "Position " + element.toString();
	return strValue;
    }
    
    public Position(Object o)
    {
	element = o;
    }
}
