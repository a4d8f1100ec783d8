/**
 * Doubly linked list where m_head and m_tail are null exactly when m_nCount is 0, and every add or
 * remove must keep all three in step.
 */
public class JObList {
    private Node		m_head;
    private Node	m_tail;
    private int		m_nCount;
    
    // position operations
    public Position GetHeadPosition()
    {
	if(null == m_head)
	    return null;
	return new Position(m_head);
    }
    public Position GetTailPosition()
    {
	if(null == m_tail)
	    return null;
	return new Position(m_tail);
    }
    public Object GetNext(Position pos)	// return *Position++
    { 
	// pos itself must not be null; a Position holding null yields null.
	if(null == pos.element)
	    return null;

	Node returnV = ((Node)(pos.element));
	// Moves the caller's Position in place. After the tail it holds null, which ends an iteration
	// loop.
	pos.element = returnV.next;
	return returnV.data;
    }
    public Object GetPrev(Position pos) // return *Position--
    { 
	if(null == pos.element)
	    return null;

	Node returnV = ((Node)(pos.element));
	pos.element = returnV.prev;
	return returnV.data;
    }
    public Object GetAt(Position pos)			// getting an element at a given position
    { 
	if(pos.element == null)
	    return null;
	return ((Node)(pos.element)).data;
    }

    public void RemoveAll() // remove all the element
    {
	// Ends only because RemoveHead lowers m_nCount on each pass.
	while(m_nCount > 0)
	    RemoveHead();
	m_nCount = 0;
	m_tail = null;
	m_head = null;
    }	        

    public Object RemoveHead()	// remove head (note return element)
    {			
	if(null == m_head)
	    return null;
	   
	Object returnV = m_head.data;
	m_head = m_head.next;
	if(null != m_head)
	    m_head.prev = null;
	else
	    m_tail = null;
	
	m_nCount--;
	return returnV;
    }
    
    public Object Remove(Object o)
    {
	Position FoundPos = Find(o);
	if(FoundPos == null)
	    return null;
	if(FoundPos.element == null)
	    return null;
	return RemoveAt(FoundPos);
    }

    public Object RemoveAt(Position pos)	// remove elements (note return element) -- clears the Position
    {
	// save the element, and null the position
	Node Found = ((Node)(pos.element));
	// The Position is cleared before the null check, so it holds null afterwards whatever the
	// outcome.
	pos.element = null;

	if(Found == null)
	    return null;
	
	Object returnV = Found.data;

	// A count of 1 means the node is both head and tail. The branches below rely on a neighbour
	// existing on the other side.
	if(m_nCount == 1)
	{
	    // removing the last element.
	    m_tail = null;
	    m_head = null;
	}
	else if(Found == m_tail)
	{
	    // removing the tail.
	    m_tail = Found.prev;
	    Found.prev.next = null;
	}
	else if(Found == m_head)
	{
	    // removing the head.
	    m_head = Found.next;
	    Found.next.prev = null;
	}
	else
	{
	    // removing in the middle of the list.
	    Found.prev.next = Found.next;
	    Found.next.prev = Found.prev;
	}
	
	m_nCount--;
	return returnV;
    }

    
    public void AddTail(Object o) // add after tail
    {
	Node newNode = new Node(o);

	if(null == m_tail)
	{
	    newNode.prev = null;
	    newNode.next = null;
	    m_tail = newNode;
	    m_head = m_tail;
	}
	else
	{
	    newNode.prev = m_tail;
	    newNode.next = null;
	    m_tail.next = newNode;
	    m_tail = newNode;
	}
	m_nCount++;
    }
    public void AddHead(Object o) 
    {
	Node newNode = new Node(o);

	if(null == m_head)
	{
	    newNode.prev = null;
	    newNode.next = null;
	    m_tail = newNode;
	    m_head = newNode;
	}
	else
	{
	    newNode.prev = null;
	    newNode.next = m_head;
	    m_head.prev = newNode;
	    m_head = newNode;
	}
	
	m_nCount++;
    }

    public boolean IsEmpty()
    {
	if(m_nCount == 0)
	    return true;
	return false;
    }
    
    // Shouldn't this be like operator[]( Position&)
    public Object GetHead()			// peek at head
    { 
	if(null == m_head)
	    return null;
	return m_head.data;
    }

    public Object GetTail()
    { 
	if(null == m_tail)
	    return null;
	return m_tail.data;
    }

    public Position Find(Object o)	// find the first element equal to o
    {
	Node curNode = m_head;
	while(curNode != null)
	{
	    // Matching calls o.equals, so o must not be null, and nodes holding null data never match.
	    if(o.equals(curNode.data))
		break;
	    curNode = curNode.next;
	}
	if(curNode == null)
	    return null;

	return new Position(curNode);
    }
    
    public Position FindNext(Object o, Position nxt)
    {
	Node NextElement = null;
	// The search starts at nxt itself, not after it, so passing the returned Position again finds
	// the same node. A null Position starts at the head. With no match the result is a Position
	// holding null, not null.
	if(null != nxt)
	    NextElement = ((Node)(nxt.element));
	if(null == NextElement)
	    NextElement = m_head;
	    
	while(NextElement != null)
	{
	    if(o.equals(NextElement.data))
		break;
	    NextElement = NextElement.next;
	}

	return new Position(NextElement);
    }

	public String toString()
	{
		// display the count and then the contents.
		String strValue = "List contains " + m_nCount + 
			" items: \n" ;
		
		Node MyNode = m_head;

		while(MyNode != null)
		{
			strValue += MyNode.toString();
			MyNode = MyNode.next;
		}
		return strValue;
	}
}
