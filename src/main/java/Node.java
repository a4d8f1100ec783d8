// Each node in the list.
// 
class Node {
    Object data;
    Node next;
    Node prev;

    public String toString()
    {
	// data must not be null, because toString is called on it.
	String strValue = "\t" + data.toString() + "\n";
	return strValue;
    }

    Node(Object o)
    {
	data = o;
    }
}
