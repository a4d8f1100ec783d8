class JMapNode {
  JMxKey  key;  //the key
  Object  data; //the data
  JMapNode next, prev; //next and previous pointer

  public String  toString() {
    return "\t" + key.toString() + ":" + data.toString() + "\n" ;
  }
  
  JMapNode(JMxKey _k, Object _d) {
    key = _k;
    data = _d;
  }
};
