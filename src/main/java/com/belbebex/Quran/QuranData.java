/*
 * Reads the quran-data.xml asset, parses it into a DOM tree and fills seven lists of records
 * (suras, juz, hizbs, manzils, rukus, pages, sajdas) from element attributes. It then builds a
 * table with one number per page so that GetPageFromGlobalAya can find the page holding an aya.
 * The constructor runs the steps in a fixed order, and each step reads a field the one before it
 * filled: xmlData, then dom, then the lists, then pageGlobalAyaValue. The per-page table needs
 * both SuraList and PageList, so it must come last.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QuranData
{
	ArrayList<DataSura> SuraList;
	ArrayList<DataJuz> JuzList;
	ArrayList<DataRuku> RukuList;
	ArrayList<DataHizb> HizbsList;
	ArrayList<DataManzil> ManzilList;
	ArrayList<DataSajda> SajdaList;
	ArrayList<DataPage> PageList;
	/**
	 * Holds one value per PageList entry, in the same order; it is filled by ParsePagePerGlobalAya
	 * and read by GetPageFromGlobalAya.
	 */
	public int[] pageGlobalAyaValue;
	
	Document dom;
	
	/**
	 * Empty means the asset has not been read yet; LoadXMLData fills it once and returns the
	 * cached text after that.
	 */
	String xmlData="";	
	Context mContext;
	
	/**
	 * Reordering these calls breaks the chain: parseXML needs xmlData, ParseDom needs dom, and
	 * ParsePagePerGlobalAya needs SuraList and PageList.
	 */
	public QuranData(Context mC)
	{
		this.mContext=mC;
		xmlData=LoadXMLData();		
		parseXML();
		ParseDom();
		ParsePagePerGlobalAya();
	}
	
	public void parseXML() 
    {		
        //parse using builder to get DOM representation of the XML file
        try
        {
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
        	
        	// The text is turned back into UTF-8 bytes here, because readTextFile returned a
        	// String and the parser reads bytes.
        	ByteArrayInputStream ss = new ByteArrayInputStream(xmlData.getBytes("UTF8"));         	
            DocumentBuilder db = dbf.newDocumentBuilder();            
            // Any failure is swallowed, so dom keeps its old value (null on first construction),
            // and ParseDom dereferences it right after.
            dom = db.parse(ss);
        }
        catch (Exception e)
        {            
        }                
    }

	public void ParseDom()
	{
		// The fixed odd positions expect the root's children to alternate between text nodes and
		// the seven section elements, in the order sura, juz, hizb, manzil, ruku, page, sajda;
		// other layouts pick the wrong nodes.
		NodeList nl = dom.getFirstChild().getChildNodes();
		Node NodeSura = nl.item(1);
		Node NodeJuz = nl.item(3);
		Node NodeHizb = nl.item(5);
		Node NodeManzil = nl.item(7);
		Node NodeRuku = nl.item(9);
		Node NodePage = nl.item(11);
		Node NodeSajda = nl.item(13);
		
		NodeList nlS = NodeSura.getChildNodes();
		SuraList=new ArrayList<>();	
		parseSura(nlS);
		
		NodeList nlj = NodeJuz.getChildNodes();
		JuzList=new ArrayList<>();	
		parseJuz(nlj);
		
		NodeList nlh = NodeHizb.getChildNodes();
		HizbsList=new ArrayList<>();	
		parseHizb(nlh);		
		
		NodeList nlm = NodeManzil.getChildNodes();
		ManzilList=new ArrayList<>();	
		parseManzil(nlm);		
		
		NodeList nlr = NodeRuku.getChildNodes();
		RukuList=new ArrayList<>();	
		parseRuku(nlr);
		
		
		NodeList nlp = NodePage.getChildNodes();
		PageList=new ArrayList<>();	
		parsePage(nlp);
		
		NodeList nls = NodeSajda.getChildNodes();
		SajdaList=new ArrayList<>();	
		parseSajda(nls);
				
	    Log.e("RRRR","here");
	}
	
	private void parseSura(NodeList nl) 
    {
        DataSura sura;
        // Only children with attributes become records, which skips the text nodes between
        // elements; list order is document order.
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                sura = new DataSura();
                
                // A missing attribute makes getNamedItem return null and throws
                // NullPointerException, and a non-numeric value makes parseInt throw
                // NumberFormatException; either aborts the constructor.
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("ayas").getNodeValue();
                String start=cNode.getAttributes().getNamedItem("start").getNodeValue();
                String name=cNode.getAttributes().getNamedItem("name").getNodeValue();
                String tname=cNode.getAttributes().getNamedItem("tname").getNodeValue();
                String ename=cNode.getAttributes().getNamedItem("ename").getNodeValue();
                String type=cNode.getAttributes().getNamedItem("type").getNodeValue();
                String order=cNode.getAttributes().getNamedItem("order").getNodeValue();
                String rukus=cNode.getAttributes().getNamedItem("rukus").getNodeValue();
                
                sura.index=Integer.parseInt(idx);
                sura.ayas=Integer.parseInt(aya);
                // start is the value ParsePagePerGlobalAya adds to a page's aya number, so it must
                // be on the same scale as the page table.
                sura.start=Integer.parseInt(start);
                sura.Name=name;
                sura.TName=tname;
                sura.EName=ename;
                sura.Type=type;
                sura.order=Integer.parseInt(order);
                sura.rukus=Integer.parseInt(rukus);
                
                SuraList.add(sura);             

            }
        }
    }
	/**
	 * Follows the same pattern as parseSura with only index, sura and aya; the hizb, manzil, ruku
	 * and page parsers below repeat it unchanged.
	 */
	private void parseJuz(NodeList nl) 
    {
        DataJuz juz;
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                juz = new DataJuz();
                
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String sura=cNode.getAttributes().getNamedItem("sura").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("aya").getNodeValue();
                
                juz.index=Integer.parseInt(idx);
                juz.sura=Integer.parseInt(sura);
                juz.aya=Integer.parseInt(aya);
                
                JuzList.add(juz);               

            }
        }
    }
	private void parseHizb(NodeList nl) 
    {
        DataHizb hizb;
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                hizb = new DataHizb();
                
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String sura=cNode.getAttributes().getNamedItem("sura").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("aya").getNodeValue();
                
                hizb.index=Integer.parseInt(idx);
                hizb.sura=Integer.parseInt(sura);
                hizb.aya=Integer.parseInt(aya);
                
                HizbsList.add(hizb);
            }
        }
    }
	private void parseManzil(NodeList nl) 
    {
        DataManzil manzil;
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                manzil = new DataManzil();
                
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String sura=cNode.getAttributes().getNamedItem("sura").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("aya").getNodeValue();
                
                manzil.index=Integer.parseInt(idx);
                manzil.sura=Integer.parseInt(sura);
                manzil.aya=Integer.parseInt(aya);
                
                ManzilList.add(manzil);               

            }
        }
    }
	private void parseRuku(NodeList nl) 
    {
        DataRuku ruku;
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                ruku = new DataRuku();
                
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String sura=cNode.getAttributes().getNamedItem("sura").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("aya").getNodeValue();
                
                ruku.index=Integer.parseInt(idx);
                ruku.sura=Integer.parseInt(sura);
                ruku.aya=Integer.parseInt(aya);
                
                RukuList.add(ruku);               

            }
        }
    }
	private void parsePage(NodeList nl) 
    {
        DataPage page;
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                page = new DataPage();
                
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String sura=cNode.getAttributes().getNamedItem("sura").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("aya").getNodeValue();
                
                page.index=Integer.parseInt(idx);
                page.sura=Integer.parseInt(sura);
                page.aya=Integer.parseInt(aya);
                
                PageList.add(page);               
            }
        }
    }
	/**
	 * Like the other section parsers, plus a type attribute kept as raw text.
	 */
	private void parseSajda(NodeList nl) 
    {
        DataSajda sajda;
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node cNode=nl.item(i);
            if (cNode.hasAttributes())
            {
                sajda = new DataSajda();
                
                String idx=cNode.getAttributes().getNamedItem("index").getNodeValue();
                String sura=cNode.getAttributes().getNamedItem("sura").getNodeValue();
                String aya=cNode.getAttributes().getNamedItem("aya").getNodeValue();
                String type=cNode.getAttributes().getNamedItem("type").getNodeValue();
                
                sajda.index=Integer.parseInt(idx);
                sajda.sura=Integer.parseInt(sura);
                sajda.aya=Integer.parseInt(aya);
                sajda.type=type;
                                
                SajdaList.add(sajda);
            }
        }
    }
		
	private String LoadXMLData()
	{
		// The asset is read only while xmlData is still empty, so repeat calls do no file work.
		if(xmlData.equals(""))
		{
			AssetManager am = mContext.getAssets();
			InputStream inputStream=null;
			try
			{
			   inputStream = am.open("quran-data.xml");
			}
			catch(IOException e)
			{
			    // If the open fails, inputStream stays null and readTextFile throws
			    // NullPointerException, which its IOException catch does not handle.
			    Log.e("tag", e.getMessage());
			}
			
			xmlData=readTextFile(inputStream);
			return  xmlData;
		}
		else
			return xmlData;
	}
	/**
	 * Copies the stream in 1024-byte chunks; toString decodes the bytes with the platform default
	 * charset.
	 */
	private  String readTextFile(InputStream inputStream) 
	{
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    byte buf[] = new byte[1024];
	    int len;
	    try
	    {
	        // An IOException partway through is ignored, so the text read up to that point is
	        // returned and the input stream is not closed.
	        while ((len = inputStream.read(buf)) != -1) 
	        {
	            outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	        inputStream.close();
	    } 
	    catch (IOException e) 
	    {
	    }
	    return outputStream.toString();
	}
	
	public void ParsePagePerGlobalAya()
	{
		// Each page's value is its sura's start plus the page's aya number.
		pageGlobalAyaValue=new int[PageList.size()];
		for(int i=0;i<PageList.size();i++)
		{
			int sura=this.PageList.get(i).sura;
			int aya=this.PageList.get(i).aya;
			
			// Sura numbers are 1-based while the list is 0-based, hence sura-1. For example, a
			// page starting at sura 2, aya 1, with SuraList.get(1).start equal to 7, stores 8. A
			// sura number of 0 or above the list size throws IndexOutOfBoundsException.
			int suraStratIndex=this.SuraList.get(sura-1).start;
			int PageAyaIdx=suraStratIndex+aya;
			
			pageGlobalAyaValue[i]=PageAyaIdx;
		}
	}
	/**
	 * Returns the 0-based position of the page that holds the 0-based global aya gAyaIndex: the
	 * page before the first one whose value (its first aya's index plus one) is above
	 * gAyaIndex + 1. This relies on the values rising page by page. For values {1, 8, 21} and
	 * gAyaIndex 10, the result is 1.
	 */
	public int GetPageFromGlobalAya(int gAyaIndex)
	{
		// This is a linear scan over all pages; with an empty table the loop is skipped and the
		// method returns -1.
		for(int i=0;i<pageGlobalAyaValue.length;i++)
		{
			if(pageGlobalAyaValue[i]>gAyaIndex+1)
				return i-1;
		}
		// An aya at or past the last page's first aya is on the last page.
		return pageGlobalAyaValue.length-1;
	}
}
