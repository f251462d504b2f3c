package com.selverel.libs.plist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 Reads an XML ".plist" file into a nested array representation.
 
 Each value in a list is a String (for string and key elements), an Integer,
 a Boolean, a Double, or a nested ArrayList for any other element.
 
 */
public class PlistParser{

	
	/**
	 * Returns the first element inside the root plist element, or null if the stream holds no plist
	 * element or could not be parsed, since every parse failure is caught here.
	 */
	static public Node parse(InputStream is){
	    Document doc = null;
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // keep the parser from loading external entities; not every parser supports these features
	    try {
	    	// Each feature is set on its own line, so a parser that rejects one throws before the
	    	// later ones are applied; parsing then goes ahead anyway.
	    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    } catch (ParserConfigurationException e) {
	    }
	    try {
	    	dbf.setIgnoringComments(true);
	    	dbf.setIgnoringElementContentWhitespace(true);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        doc = db.parse(is);
	    } catch (ParserConfigurationException e) {
	    } catch (SAXException e) {
	    } catch (IOException e) {
	    }
	    
	    Node ret = null;
	    if(doc!=null){
		    removeWhitespaceNodes(doc);
		    NodeList childNodes;
		    Node plist = doc.getElementsByTagName("plist").item(0);
		    if(plist!=null){
			    childNodes = plist.getChildNodes();
			    ret = childNodes.item(0);
		    }
	    }
		return ret;
	}
	
	
    /**
     * Walks the tree depth first with an explicit stack. A node's children are pushed before the
     * node itself may be removed, and a parent's child list is fully read before any child is
     * removed, so no sibling is skipped. Returns how many blank text nodes were removed.
     */
    public static int removeWhitespaceNodes( Node doc ) 
    {         
    	int nNodesDeleted =0;
        ArrayList<Node> list = new ArrayList<Node>();
        list.add( doc );
        while( list.size()>0 ){
        	Node n = list.remove( list.size()-1 );
            NodeList c = n.getChildNodes();
            if( c != null ){
	            for( int i=0, n1 = c.getLength() ; i<n1 ; i++ ){
	            	Node child = c.item(i);
                    list.add( child );
	            }
            }
            if( n.getNodeName().equalsIgnoreCase("#text") ){
	        	String val = n.getNodeValue();
	        	if( val==null ) val="";
	        	if( val.trim().length()==0 ){
	        		n.getParentNode().removeChild(n);
	        		nNodesDeleted++;
	        	}
            }
         }
        return nNodesDeleted;
    } 
    
    
	/**
	 * Returns one entry per child element. Keys and strings both become Strings, so a dict comes
	 * out as a flat list of alternating key and value. An empty string element gives "", an empty
	 * integer gives -1, and non-numeric integer or real text makes the parse methods throw
	 * NumberFormatException.
	 */
	static public ArrayList parseValues(Node parent){
		ArrayList ret = new ArrayList();
		NodeList nl = parent.getChildNodes();
		if(nl!=null){
			int nnodes = nl.getLength();
			for(int i=0; i<nnodes; i++){
				Node node = nl.item(i);
				String type = node.getNodeName();
				// if its a string
				if(type.equalsIgnoreCase("string") 
					|| type.equalsIgnoreCase("key") ){
					Node firstNode = node.getFirstChild();
					String value;
					if(firstNode==null){
						value = "";
					}else{
						value =  firstNode.getNodeValue();
					}
					ret.add(value);
				}else if(type.equalsIgnoreCase("integer")){
					Node firstNode = node.getFirstChild();
					if(firstNode==null){
						ret.add(-1);
					}else{
						String value = firstNode.getNodeValue();
						ret.add(Integer.parseInt(value));
					}
				}else if(type.equalsIgnoreCase("true")){
					ret.add( true );
				}else if(type.equalsIgnoreCase("false")){
					ret.add( false );
				}else if(type.equalsIgnoreCase("real")){
					Node firstNode = node.getFirstChild();
					if(firstNode==null){
						ret.add(-1.0);
					}else{
						String val =  firstNode.getNodeValue();
						ret.add(Double.parseDouble(val));
					}
				}
				else{
					ArrayList children = parseValues(node);
					ret.add(children);
				}
			}
		}
		return ret;
	}

}
