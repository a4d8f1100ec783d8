/**
 * Keeps key and data pairs in a doubly linked list of JMapNode, in insertion order, and allows
 * duplicate keys. Lookups walk the list comparing keys with JMxKey.Compare, where 0 means a match;
 * Find and ReverseFind give the first or last match, and FindNext and FindPrev continue from a
 * given Position. A Position is a cursor holding the current node: GetNext, GetPrev and GetNextKey
 * return from it and move it, and RemoveAt clears it. m_Head, m_Tail and m_nCount are kept in step
 * by the add methods and by RemoveHead and RemoveNode, which every removal goes through.
 */
public class JObMap {
    private JMapNode	m_Head;
    private JMapNode	m_Tail;

    private int		m_nCount;
    
    // position operations
    public Position GetHeadPosition()
    {
	// Unlike Find, this wraps even a null head, so on an empty map the Position is not null but
	// its element is, and GetNext on it returns null.
	return new Position(m_Head);
    }
    public Position GetTailPosition()
    {
	return new Position(m_Tail);
    }
    public Object GetNext(Position pos)	// return *Position++
    { 
	if(pos.element == null)
	    return null;

	// The data is read before the cursor moves, so the call returns the current node and leaves
	// pos on its successor, like a post-increment.
	Object data = ((JMapNode)pos.element).data;
	pos.element = ((JMapNode)pos.element).next;

	return data;
    }
    public Object GetPrev(Position pos) // return *Position--
    { 
	if(pos.element == null)
	    return null;

	Object data = ((JMapNode)pos.element).data;
	pos.element = ((JMapNode)pos.element).prev;

	return data;
    }
    public Object GetAt(Position pos)			// getting an element at a given position
    { 
	if(pos.element == null)
	    return null;
	return ((JMapNode)pos.element).data;
    }
    public Object RemoveAt(Position pos)	// remove elements (note return element) -- clears the Position
    {
	// save the element, and null the position
	JMapNode Found = ((JMapNode)(pos.element));
	// Clearing pos first means a later GetNext on it returns null rather than stepping into a node
	// that RemoveNode has detached.
	pos.element = null;

	if(Found == null)
	    return null;
	
	Object data = Found.data;

	RemoveNode(Found);

	return data;
    }
    public JMxKey GetNextKey(Position pos)
    { 
	if(pos.element == null)
	    return null;

	JMxKey key = ((JMapNode)pos.element).key;
	pos.element = ((JMapNode)pos.element).next;

	return key;
    }

    
    public void RemoveAll() // remove all the element
    {
	while(m_nCount > 0)
	    RemoveHead();
	m_nCount = 0;
	m_Tail = null;
	m_Head = null;
    }	        

    public Object RemoveHead()	// remove head (note return element)
    {			
	if(m_Head == null)
	    return null;
	   
	Object returnV = m_Head.data;
	m_Head = m_Head.next;
	// If the old head was the only node, the tail must be nulled too, or m_Tail would still point
	// at the removed node.
	if(m_Head != null)
	    m_Head.prev = null;
	else
	    m_Tail = null;
	
	m_nCount--;
	return returnV;
    }

    public void AddTail(JMxKey key, Object o) // add after tail
    {
	JMapNode NewNode = new JMapNode(key, o);

	if(m_Tail == null)
	{
	    NewNode.prev = null;
	    NewNode.next = null;
	    m_Tail = NewNode;
	    m_Head = m_Tail;
	}
	else
	{
	    NewNode.prev = m_Tail;
	    NewNode.next = null;
	    m_Tail.next = NewNode;
	    m_Tail = NewNode;
	}
	m_nCount++;
    }
    public void AddHead(JMxKey key, Object o) 
    {
	JMapNode NewNode = new JMapNode(key, o);

	if(m_Head == null)
	{
	    NewNode.prev = null;
	    NewNode.next = null;
	    m_Tail = NewNode;
	    m_Head = NewNode;
	}
	else
	{
	    NewNode.prev = null;
	    NewNode.next = m_Head;
	    m_Head.prev = NewNode;
	    m_Head = NewNode;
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
	if(m_Head == null)
	    return null;
	return m_Head.data;
    }

    public Object GetTail()
    { 
	if(m_Tail == null)
	    return null;
	return m_Tail.data;
    }
    
    protected Object RemoveNode(JMapNode Node)
    {
	Object data = Node.data;
		    
	// The count is decremented before the test, so 0 here means this was the only node; with one
	// node m_nCount goes from 1 to 0 and both ends are cleared.
	m_nCount--;
	if(m_nCount == 0)
	{
	    // removing the last element.
	 	m_Tail = null;
		m_Head = null;
	}
	else if(Node == m_Tail)
	{
	    // removing the Tail.
	 	m_Tail = Node.prev;
		Node.prev.next = null;
		Node.prev = null;
	}
	else if(Node == m_Head)
	{
	    // removing the Head.
	    m_Head = Node.next;
	    Node.next.prev = null;
	    Node.next = null;
	}
	else
	{
  	    // removing in the middle of the list.
	 	Node.prev.next = Node.next;
		Node.next.prev = Node.prev;
		Node.next = null;
		Node.prev = null;
	}
	return data;
    }
	
    
    public void RemoveAll(JMxKey key)
    {
	JMapNode Next = m_Head;

	while(Next != null)
	{
	    // Every node whose key compares as 0 is removed, not just the first.
	    if(key.Compare(Next.key) == 0)
	    {
		// Next is advanced before RemoveNode, because RemoveNode nulls the removed node's next
		// link and the walk would otherwise stop early.
		JMapNode save = Next;
		Next = Next.next;
		RemoveNode(save);
	    }
	    else
		Next = Next.next;
	}
    }

    public Object Remove(JMxKey key)
    {
 	Position pos = Find(key);
	if(pos == null)
	    return null;
	if(pos.element == null)
	    return null;	
	
	return RemoveAt(pos);
    }
    
    // find the data stored under the first matching key.
    //
    public Object FindData(JMxKey key)
    {
	// A null result means either that no key matched or that the matched entry holds null data.
	JMapNode Found = m_Head;

	while(Found != null)
	{
	    if(key.Compare(Found.key) == 0)
		break;
	    Found = Found.next;
	}
	if(Found == null)
	    return null;

	return Found.data;
    }
   
    public Position Find(JMxKey key)	// find the first node with a matching key
    {
	JMapNode Found = m_Head;

	while(Found != null)
	{
	    if(key.Compare(Found.key) == 0)
		break;
	    Found = Found.next;
	}
	if(Found == null)
	    return null;

	return new Position(Found);
    }
    
    public Position ReverseFind(JMxKey key)	// find the last node with a matching key
    {
	JMapNode Found = m_Tail;

	while(Found != null)
	{
	    if(key.Compare(Found.key) == 0)
		break;
	    Found = Found.prev;
	}
	if(Found == null)
	    return null;

	return new Position(Found);
    }
    
    public Position FindNext(JMxKey key, Position nxt)
    {
	JMapNode NextElement = null;
	if(null != nxt)
	    NextElement = ((JMapNode)(nxt.element));
	
	// The search starts after nxt, so repeated calls step through each match; a null nxt, a null
	// element or the tail restarts from the head. With keys A, B, A and nxt on the first A, the
	// last A is returned; from the last A it wraps to the first.
	if(null != NextElement)
	    NextElement = NextElement.next;      
	
	if(null == NextElement)
	    NextElement = m_Head;
	
	while(NextElement != null)
	{
	    if(key.Compare(NextElement.key) == 0)
		break;
	    NextElement = NextElement.next;
	}
	if(NextElement == null)
	    return null;

	return new Position(NextElement);
    }
    
    public Position FindPrev(JMxKey key, Position prev)
    {
	JMapNode PrevElement = null;
	if(null != prev)
	    PrevElement = ((JMapNode)(prev.element));
	
	// Mirrors FindNext: the search starts before prev and wraps to the tail.
	if(null != PrevElement)
	    PrevElement = PrevElement.prev;
	
	if(null == PrevElement)
	    PrevElement = m_Tail;
	
	while(PrevElement != null)
	{
	    if(key.Compare(PrevElement.key) == 0)
		break;
	    PrevElement = PrevElement.prev;
	}
	if(PrevElement == null)
	    return null;

	return new Position(PrevElement);
    }
    /**
     * Unlike the key overload, this compares data with equals, tests nxt itself rather than its
     * successor, and returns a Position with a null element instead of null when nothing matches.
     */
    public Position FindNext(Object o, Position nxt)
    {
	JMapNode NextElement = null;
	if(null != nxt)
	    NextElement = ((JMapNode)(nxt.element));
	
	if(null == NextElement)
	    NextElement = m_Head;
	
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
		
		JMapNode MyNode = m_Head;

		while(MyNode != null)
		{
			strValue += MyNode.toString();
			MyNode = MyNode.next;
		}
		return strValue;
	}
}
