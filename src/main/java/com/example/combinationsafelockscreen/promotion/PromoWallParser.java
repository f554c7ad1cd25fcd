package com.example.combinationsafelockscreen.promotion;

import android.content.Context;

import com.example.combinationsafelockscreen.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX handler that fills four parallel lists from "app" elements and the one-app fields from
 * "oneApp" elements. Index i in every list belongs to the same app.
 */
public class PromoWallParser extends DefaultHandler{
	
	//Define variables to contain all the app properties that will be parsed from the XML(cross_promo),
	//these variables will get appended into lists below.
	String SERVER_ADDRESS_PREFIX, icon, marketLink, category, title;
	
	//Define variables to contain the properties parsed from the XML(one_app_promo)
	public String onePromoGraphic, oneMarketLink, oneTitle;
	
	//Define an ArrayList that will be populated with the values above
    public ArrayList<String> appCategories = new ArrayList<String>();
    public ArrayList<String> appIconLinks = new ArrayList<String>();
    public ArrayList<String> appMarketLinks = new ArrayList<String>();
    public ArrayList<String> appTitles = new ArrayList<String>();
    //0 = app does not exist, 1 = app exists
    public int oneAppExists = 0;
    //Contains the number of apps in the cross promotion XML
    public int sizeOfLists = 0;
    String oneAppPromoLocation = "";
    
    Context context;
    
    //Used to ensure that the app is not cross-promotion itself
    boolean samePackageNameFound = false;
    
    //location of the XML file that contains the apps that will be cross-promoted, variable will be initialized in the constructor below
    String serverXMLLocation = "";
    
	/**
	 * The prefix is joined to the directory with no separator, so the prefix resource must supply
	 * its own trailing slash. For example, "P/" + "d" + "/" + "f.xml" gives "P/d/f.xml".
	 */
	public PromoWallParser(Context mContext)
	{
		this.context = mContext;
	
		//URL pointing to the location of the XML file that contain the apps that will be cross-promoted
		SERVER_ADDRESS_PREFIX = context.getString(R.string.cross_promotion_link);
    	
		//Location of the cross promotion XML file
		serverXMLLocation = SERVER_ADDRESS_PREFIX +
			context.getString(R.string.cross_promotion_directory) +
			File.separator +
			context.getString(R.string.cross_promotion_xml);
		
		//Location of the one app promotion XML file
		oneAppPromoLocation = SERVER_ADDRESS_PREFIX +
				context.getString(R.string.one_app_promo_directory) +
				File.separator +
				context.getString(R.string.one_app_promo_xml);				
	}
	
	/*This is called everytime parser encounters a new Start Tag (key) */	
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        //Check if the XML key is equal to "app" and attribute is not null, then extract it with the
        //correct attribute name ("gameIconLink") 
        if (qName.equalsIgnoreCase("app"))
        {
        	// A missing attribute becomes "" rather than null, so the contains() test in
        	// endElement gets a non-null link. Element names match case-insensitively.
        	icon = (attributes.getValue("gameIconLink") != null) ? attributes.getValue("gameIconLink") : "";
        	marketLink = (attributes.getValue("googlePlayLink") != null) ? attributes.getValue("googlePlayLink") : "";
        	category = (attributes.getValue("template") != null) ? attributes.getValue("template") : "";
        	title = (attributes.getValue("title") != null) ? attributes.getValue("title") : "";
        }

	    //Check if the XML key is equal to "oneApp" and attribute is not null, then extract it with the
        //correct attribute name. 
        if (qName.equalsIgnoreCase("oneApp"))
        {
        	onePromoGraphic = (attributes.getValue("promoGraphic") != null) ? attributes.getValue("promoGraphic") : "";
        	oneMarketLink = (attributes.getValue("googlePlayLink") != null) ? attributes.getValue("googlePlayLink") : "";
        	oneTitle = (attributes.getValue("title") != null) ? attributes.getValue("title") : "";
        }
    }

    /*This is called everytime parser encounters a new End Tag (key), once we encounter</app>, we will insert the
     * values that we have extracted right away
     */    
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
 
        super.endElement(uri, localName, qName);
        // Fields set by the latest <app> start tag are consumed here. An entry is dropped when its
        // link contains this package name, ignoring case. As a substring test, package "a.b" also
        // drops a link to "a.bc".
        if (qName.equalsIgnoreCase("app"))
        {
        	//Check that the apps does not point to the current app (not cross promoting itself)
        	if (!marketLink.toLowerCase().contains(context.getPackageName().toLowerCase()))
        	{
	        	//Append all values to the lists.
	        	appTitles.add(title);
	        	// The four adds always run together, so the lists keep equal length and
	        	// sizeOfLists equals each list's size.
	        	appIconLinks.add(icon);
	        	appMarketLinks.add(marketLink);	        	
	        	appCategories.add(category);
	        	//Increase size count
	        	sizeOfLists++;
        	}
        	else
        	{
        		// Set once a self-link is seen and never cleared afterwards.
        		samePackageNameFound = true;
        	}
        }
        else if (qName.equalsIgnoreCase("oneApp"))
        {
        	//Check that the app does not point to the current app (not cross promoting itself)
        	if (!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase()))
        	{
        		// A later <oneApp> overwrites both the fields and this flag, so the last element
        		// wins.
        		oneAppExists = 1;
        	}
        	else
        	{
        		oneAppExists = 0;
        	}
        }
    }
    
    /**
     * Both documents go to this same handler, and its lists are never cleared. A second call
     * appends the entries again. The method is synchronized because all calls share this state.
     */
    synchronized public void parseXML() throws Exception
    { 
       SAXParserFactory spf = SAXParserFactory.newInstance();
       //Refuse external entities where the parser supports it
       try
       {
    	   // A parser that rejects these features throws, and the error is ignored so parsing
    	   // still goes ahead.
    	   spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	   spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       }
       catch (Exception e)
       {
       }
       SAXParser sp = spf.newSAXParser();   
       // The adapter delivers the SAX1 parser's events to this ContentHandler, and the handlers
       // match on qName.
       ParserAdapter pa = new ParserAdapter(sp.getParser());
       pa.setContentHandler(this);
       try (InputStream stream1 = new URL(serverXMLLocation).openStream())
       {
	       // Any fetch or parse failure is swallowed here. Entries added before the failure stay
	       // in the lists.
	       InputSource inSource1 = new InputSource(stream1);
	       inSource1.setEncoding("UTF-8");
	       pa.parse(inSource1);
       }
       catch (Exception e)
       {
    	   
       }
       
       try (InputStream streamOne = new URL(oneAppPromoLocation).openStream())
       {
	       InputSource inSourceOne = new InputSource(streamOne);
	       // An exception thrown from the inner catch is caught again by the outer catch. Either
	       // path leaves oneAppExists at 0.
	       try
	       {
	    	   inSourceOne.setEncoding("UTF-8");
	    	   pa.parse(inSourceOne);
	       }
	       catch (Exception e)
	       {
	    	   //If there is an error, make sure that One App Promo is not displayed
	    	   oneAppExists = 0;
	    	   //If the lists from above are empty, throw the exception
	    	   if (sizeOfLists == 0)
	    	   {
	    		   throw new Exception();
	    	   }
	       }
       }
       catch (Exception e)
       {
    	   //If there is an error, make sure that One App Promo is not displayed
    	   oneAppExists = 0;
    	   //If the lists from above are empty, throw the exception
    	   if (sizeOfLists == 0)
    	   {
    		   throw new Exception();
    	   } 
       }
       
       //If the lists are empty, throw the exception
       if (sizeOfLists == 0)
       {
    	   throw new Exception();
       }
    }
}
