/*
 * An Ant task that walks the folder tree under docsDest/files and writes an index.xml page for
 * each folder into a matching tree under gendocs/files. Each page lists subfolders and then files
 * in a table, giving each file an icon, a type and a last-modified date. Ant fills the fields
 * through the setters before execute runs. execute loads the suffix-to-icon map, then recurses
 * through createIndexFile, which builds a DOM from createTableHeader, addBack, addFolder and
 * addFile and serializes it. When rss is on, files are gathered in myFiles during the walk, and
 * generateRssFile rewrites files.rss after each folder, using getDesc for the newest modification
 * time.
 */
package org.apache.maven.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Generator extends Task {
   private static final String FILE_SEP = System.getProperty("file.separator");
   private String myGendocs = null;
   private String myDocsDest = null;
   private String myImgmap = null;
   private String myDateFormat = null;
   private String myEncoding = null;
   
   private String myUnknownfile = null;   
   private String myFolderfile = null;
   private String myBackfile = null;
   
   private String myRss = null;
   private String myUrl = null;
   private String myName = null;
   private String myLogo = null;
   
   /**
    * Maps a filename suffix to an icon filename; getImgFilename reads it.
    */
   private Properties myImgmapProps = new Properties();
   /**
    * Raw list of File objects, filled only when rss() is true; getDesc scans it for the newest
    * timestamp.
    */
   private List myFiles = new ArrayList();
   
   public void execute() throws BuildException {
      // Sets the JAXP transformer factory for the whole JVM, so every later
      // TransformerFactory.newInstance call asks for Xalan. If that class cannot be loaded, the
      // resulting error is caught below and surfaces as a BuildException.
      System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
      // Files are read from the docsDest tree, and pages are written to the gendocs tree.
      File docsDestRoot = new File(myDocsDest + FILE_SEP + "files");
      File genDocsRoot = new File(myGendocs + FILE_SEP + "files");
      // Reset on each run so that mappings and files from an earlier execute do not linger.
      myImgmapProps = new Properties();
      myFiles = new ArrayList();
      // Any failure here aborts the run before any page is written, including a null imgmap path
      // or a missing or unreadable properties file.
      try (FileInputStream imgmap = new FileInputStream(new File(myImgmap))) {
         myImgmapProps.load(imgmap);
      } catch (Throwable t) {
         throw new BuildException(t);
      }
      // Level 0 is the root, so that page gets no back row and its relative paths carry no leading
      // "../".
      createIndexFile(docsDestRoot, genDocsRoot, 0);
   }
   
   /**
    * level is the depth below the root; it sets how many "../" steps prefix image and RSS links on
    * the page.
    */
   private void createIndexFile(File docsDestFolder, File genDocsFolder, int level) {
         String imgPath = getImgPath(level);
         String indexFile = genDocsFolder.getAbsolutePath() + FILE_SEP + "index.xml";
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document report = db.newDocument();
         DocumentFragment document = report.createDocumentFragment();
         Element rootElement = report.createElement("document");
         
                  
         Element table = createTableHeader(rootElement, report, imgPath, level);
         if(level > 0) {
            addBack(table, report, imgPath);
         }
         
         // listFiles returns null for a non-folder or on an I/O error. The page is then still
         // written, holding only the header (and the back row when level > 0).
         File[] children = docsDestFolder.listFiles();
         
         if(children != null) {
            //Add this here so as we have things sorted.
            Arrays.sort(children);
            // Two passes over the same sorted array put all folder rows before all file rows, each
            // group keeping File pathname order.
            for(int i =0; i < children.length; i++) {
               if(children[i].isDirectory()) {
                  // Relative path of the child below the docs root, e.g. myDocsDest "/site/docs"
                  // and child "/site/docs/files/a" give "files/a". Both paths are made absolute
                  // the same way, so a relative myDocsDest or a trailing separator gives the same.
                  String tmpPath = children[i].getAbsolutePath().substring(new File(myDocsDest).getAbsolutePath().length()+1);
                  
                  // mkdir makes only the last path part and its result is ignored. Deeper levels
                  // work because the parent folder was made one level up, but gendocs/files itself
                  // must already exist. If mkdir fails, writing index.xml in the recursive call
                  // fails instead.
                  File genDocsFolderCreated = new File(myGendocs + FILE_SEP + tmpPath);
                  genDocsFolderCreated.mkdir();
                  // Recursion runs before the folder row is added, so each subfolder's page is
                  // finished and written before this folder's page.
                  createIndexFile(children[i], genDocsFolderCreated, level+1);
         
                  addFolder(table, report, imgPath, children[i].getName()); 
               }
            }
            for(int i =0; i < children.length; i++) {
               if(!children[i].isDirectory()) {
                  addFile(table, report, imgPath,children[i]);
                  // myFiles is only appended to during a run, so it gathers the files of every
                  // folder visited so far, across all levels.
                  if(rss()) {
                     myFiles.add(children[i]);
                  }
               }
            }   
         }
         
         // This runs once per folder visited and overwrites the same feed each time. The root call
         // finishes last, after all its subfolders, so the feed left at the end covers every file
         // in the tree.
         if(rss()) {
            generateRssFile();   
         }
         
         
         document.appendChild(rootElement);
         DOMSource domSource = new DOMSource(document);
         // The page goes to genDocsFolder/index.xml. try-with-resources closes the stream even
         // when transform throws.
         try (FileOutputStream indexOut = new FileOutputStream(indexFile)) {
            StreamResult result = new StreamResult(indexOut);           
         
            TransformerFactory tFact = TransformerFactory.newInstance();
            Transformer trans = tFact.newTransformer();
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            trans.setOutputProperty(OutputKeys.METHOD, "xml");
            trans.setOutputProperty(OutputKeys.ENCODING, myEncoding);         

            trans.transform(domSource, result);
         }
         
      } catch (Throwable t) {
         t.printStackTrace();
         throw new BuildException(t);
      }      
   }
   
   private boolean rss() {
      // Only the exact, case-sensitive text "true" (surrounding spaces allowed) turns the feed on;
      // "TRUE" or "yes" leaves it off.
      return (myRss != null && myRss.trim().equals("true"));
   }
                      
   /**
    * Builds an RSS 0.92 channel with a single item. The item's title and description both hold the
    * newest-modification summary from getDesc, and both links point to myUrl +
    * "/files/index.html".
    */
   private void generateRssFile() {
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document report = db.newDocument();
         DocumentFragment document = report.createDocumentFragment();
         Element rootElement = report.createElement("rss");
         rootElement.setAttribute("version","0.92");
         
         Element channelElement = report.createElement("channel");
         rootElement.appendChild(channelElement);
         
         Element titleElement = report.createElement("title");
         channelElement.appendChild(titleElement);
         
         Text titleText = report.createTextNode("Files for " + myName);
         titleElement.appendChild(titleText);
         
         Element descElement = report.createElement("description");
         channelElement.appendChild(descElement);
         
         Text descText = report.createTextNode("Files for " + myName);
         descElement.appendChild(descText);
         
         Element linkElement = report.createElement("link");
         channelElement.appendChild(linkElement);
         
         
         Text linkText = report.createTextNode(myUrl + "/files/index.html");
         linkElement.appendChild(linkText);
         
         // The image block is added only when a non-blank logo is set; otherwise the channel has
         // no image.
         if(myLogo != null && !myLogo.trim().equals("")) {
            
            Element imageElement = report.createElement("image");
            channelElement.appendChild(imageElement);
            
            Element imageTitleElement = report.createElement("title");
            imageElement.appendChild(imageTitleElement);
            
            Text imageTitleText = report.createTextNode(myName);
            imageTitleElement.appendChild(imageTitleText);
            
            Element imageLinkElement = report.createElement("link");
            imageElement.appendChild(imageLinkElement);
            
            Text imageLinkText = report.createTextNode(myUrl);
            imageLinkElement.appendChild(imageLinkText);
            
            Element imageUrlElement = report.createElement("url");
            imageElement.appendChild(imageUrlElement);
            
            Text imageUrlText = report.createTextNode(myLogo);
            imageUrlElement.appendChild(imageUrlText);
         }
                               
         Element itemElement = report.createElement("item");
         channelElement.appendChild(itemElement);
        
         String myDesc = getDesc();
         
         Element itemTitleElement = report.createElement("title");
         itemElement.appendChild(itemTitleElement);
         
         Text itemTitleText = report.createTextNode(myDesc);
         itemTitleElement.appendChild(itemTitleText);
         
         Element itemDescElement = report.createElement("description");
         itemElement.appendChild(itemDescElement);
         
         Text itemDescText = report.createTextNode(myDesc);
         itemDescElement.appendChild(itemDescText);
                  
         Element itemLinkElement = report.createElement("link");
         itemElement.appendChild(itemLinkElement);
         
         Text itemLinkText = report.createTextNode(myUrl + "/files/index.html");
         itemLinkElement.appendChild(itemLinkText);
                     
         document.appendChild(rootElement);
         
         DOMSource domSource = new DOMSource(document);
         // Unlike index.xml, the feed is written into the docsDest tree, at its files folder.
         try (FileOutputStream rssOut = new FileOutputStream(myDocsDest + FILE_SEP + "files/files.rss")) {
            StreamResult result = new StreamResult(rssOut);           
         
            TransformerFactory tFact = TransformerFactory.newInstance();
            Transformer trans = tFact.newTransformer();
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            trans.setOutputProperty(OutputKeys.METHOD, "xml");        
            trans.setOutputProperty(OutputKeys.ENCODING, myEncoding);        

            trans.transform(domSource, result);
         }
         
      } catch (Throwable t) {
         t.printStackTrace();
         throw new BuildException(t);
      }      
      
   }
   
   /**
    * Takes the largest lastModified over myFiles. For example, files stamped 1000 and 5000 ms give
    * 5000. With an empty list, high stays 0, so the text shows the epoch in the local time zone.
    */
   private String getDesc() {
      long high = 0L;
      Iterator iter = myFiles.iterator();
      while(iter.hasNext()) {
         File file = (File) iter.next();
         if(file.lastModified() > high) {
            high = file.lastModified();
         }
      }

      java.util.Date highest = new java.util.Date(high);
     
      return "Files last updated: " + new SimpleDateFormat(myDateFormat).format(highest);
   }
   
   /**
    * Builds body > section > intro paragraph, an optional RSS paragraph and a table with a
    * three-column header row. It returns the table so callers append their rows below the header.
    */
   private Element createTableHeader(Element root, Document document, String imgPath, int level) {
      
      // Add body
      Element bodyElement = document.createElement("body");
      root.appendChild(bodyElement);

      // Add section
      Element sectionElement = document.createElement("section");
      sectionElement.setAttribute("name", "Files");
      bodyElement.appendChild(sectionElement);    
            
      // Add Para
      Element pElement = document.createElement("p");
      sectionElement.appendChild(pElement);    
      
      // Add Para text
      Text pText = document.createTextNode("Generated report based on files found in the files src folder in this project");
      pElement.appendChild(pText);
            
      if(rss()) {
         Element rsspElement = document.createElement("p");
         sectionElement.appendChild(rsspElement);    
                  
         Text rsspText = document.createTextNode("Get the RSS feed of the last changes ");
         rsspElement.appendChild(rsspText);
         
         Element aElement = document.createElement("a");
         rsspElement.appendChild(aElement); 
         // The feed sits at the files root, so level 2 gives "../../files.rss".
         aElement.setAttribute("href", getRootPath(level) + "files.rss");
   
         Element imgElement = document.createElement("img");
         imgElement.setAttribute("src", imgPath + "rss.png");
         aElement.appendChild(imgElement);   
      }
            
      // Add a table
      Element tableElement = document.createElement("table");
      sectionElement.appendChild(tableElement);

      // Add header
      Element trElement = document.createElement("tr");
      tableElement.appendChild(trElement);
      
      // Add 3 columns
      Element th1Element = document.createElement("th");
      Element th2Element = document.createElement("th");
      Element th3Element = document.createElement("th");
      trElement.appendChild(th1Element);
      trElement.appendChild(th2Element);
      trElement.appendChild(th3Element);
   
      // Add the titles
      Text th1Text = document.createTextNode("File");
      Text th2Text = document.createTextNode("Type");
      Text th3Text = document.createTextNode("Last Modified");
      th1Element.appendChild(th1Text);
      th2Element.appendChild(th2Text);
      th3Element.appendChild(th3Text);
      
      return tableElement;      
   }

   /**
    * Called only for level > 0. It adds a full-width row with the back icon and a "../" link to
    * the parent folder's page.
    */
   private void addBack(Element tableElement, Document document, String imgPath) {
      // Add a table row
      Element trElement = document.createElement("tr");
      tableElement.appendChild(trElement);
      
      // Add cell
      Element tdElement = document.createElement("td");
      tdElement.setAttribute("colspan", "3");
      trElement.appendChild(tdElement);

      // Add a back img
      Element imgElement = document.createElement("img");
      imgElement.setAttribute("src", imgPath + myBackfile);
      tdElement.appendChild(imgElement);   
            
      Element aElement = document.createElement("a");
      aElement.setAttribute("href", "../");
      
      Text aText = document.createTextNode("../");
      aElement.appendChild(aText);      
      tdElement.appendChild(aElement);
   }
   
   /**
    * Adds a full-width row whose link is just the folder name, resolved relative to the current
    * page.
    */
   private void addFolder(Element tableElement, Document document, String imgPath, String folderName)  {
      // Add a table row
      Element trElement = document.createElement("tr");
      tableElement.appendChild(trElement);
      
      // Add cell
      Element tdElement = document.createElement("td");
      tdElement.setAttribute("colspan", "3");
      trElement.appendChild(tdElement);

      // Add a folder img
      Element imgElement = document.createElement("img");
      imgElement.setAttribute("src", imgPath + myFolderfile);
      tdElement.appendChild(imgElement);   
            
      Element aElement = document.createElement("a");
      aElement.setAttribute("href", folderName );
      
      Text aText = document.createTextNode(folderName);
      aElement.appendChild(aText);      
      tdElement.appendChild(aElement);
   }
   
   private void addFile(Element tableElement, Document document, String imgPath, File file) {
      
      String fileName = file.getName();
      
      String filetype = "-";
      
      // The type is the text after the last dot, and the link text is everything before it. For
      // example, "report.tar.gz" gives type "gz" and text "report.tar", while ".bashrc" gives type
      // "bashrc" and empty link text. A name with no dot gets type "-".
      if(fileName.indexOf('.') != -1) {
         filetype = fileName.substring(fileName.lastIndexOf('.')+1);
      }
      
      // Add a row
      Element trElement = document.createElement("tr");
      tableElement.appendChild(trElement);

      // Add first cell
      Element tdElement1 = document.createElement("td");
      trElement.appendChild(tdElement1);
   
      Element imgElement = document.createElement("img");
      imgElement.setAttribute("src", imgPath + getImgFilename(fileName));
      tdElement1.appendChild(imgElement);   
            
      Element aElement = document.createElement("a");
      aElement.setAttribute("href", fileName );
      // Files open in a new browser window or tab, while folder and back links stay in the same
      // one.
      aElement.setAttribute("target", "_blank");
      
      Text aText = null;
      
      if(fileName.indexOf('.') != -1) {
         aText = document.createTextNode(fileName.substring(0, fileName.lastIndexOf('.')));
      } else {
         aText = document.createTextNode(fileName);   
      }
      
      
      aElement.appendChild(aText);      
      tdElement1.appendChild(aElement);
      
      // Add Second cell
      Element tdElement2 = document.createElement("td");
      Text td2Text = document.createTextNode(filetype);
      tdElement2.appendChild(td2Text);
      trElement.appendChild(tdElement2);
      
      // Add Third cell
      Element tdElement3 = document.createElement("td");
      Text td3Text = document.createTextNode(formatDate(file.lastModified()));
      tdElement3.appendChild(td3Text);
      trElement.appendChild(tdElement3);
   }
   
   /**
    * Images sit beside the files folder. Level 0 gives "../images/" and level 2 gives
    * "../../../images/".
    */
   private String getImgPath(int level) {
      StringBuffer result = new StringBuffer(getRootPath(level));
      result.append("../images/");
      return result.toString();
   }
   
   /**
    * Returns one "../" per level, or an empty string at level 0.
    */
   private String getRootPath(int level) {
      StringBuffer result = new StringBuffer("");
      for(int i=0; i < level; i++) {
         result.append("../");
      }      
      return result.toString();
   }
   
   /**
    * Matching is a case-sensitive suffix test, so "A.PDF" does not match a "pdf" key. Keys are
    * tried in hash-table order, so when two keys both match a name (such as "gz" and "tar.gz"),
    * which one wins is not fixed.
    */
   private String getImgFilename(String name) {
      Iterator iter = myImgmapProps.keySet().iterator();
      while(iter.hasNext()) {
         String key = (String) iter.next();
         if(name.endsWith(key)) {
            return myImgmapProps.getProperty(key);
         }  
      }
      // A name that matches no key gets the unknown-file icon.
      return myUnknownfile;
   }
   
   /**
    * A new formatter is made on each call, using the default locale and time zone.
    */
   private String formatDate(long date) {
      return new SimpleDateFormat(myDateFormat).format(new java.util.Date(date));
   }

   /**
    * The SimpleDateFormat pattern is used both for table dates and for the RSS summary.
    */
   public void setDateFormat(String dateFormat) {
      myDateFormat = dateFormat;
   }

   /**
    * Written as the output encoding of both index.xml and files.rss.
    */
   public void setEncoding(String encoding) {
      myEncoding = encoding;
   }

   /**
    * Root of the output tree; pages go under its files folder.
    */
   public void setGendocs(String gendocs) {
      myGendocs = gendocs;
   }


   /**
    * Path of a properties file whose keys are filename suffixes and whose values are icon
    * filenames in the images folder.
    */
   public void setImgmap(String imgmap) {
      myImgmap = imgmap;
   }


   /**
    * Icon filename, relative to the images folder, shown on the back row.
    */
   public void setBackfile(String backfile) {
      myBackfile = backfile;
   }


   /**
    * Icon filename, relative to the images folder, shown on each folder row.
    */
   public void setFolderfile(String folderfile) {
      myFolderfile = folderfile;
   }


   /**
    * Icon filename used when no imgmap suffix matches.
    */
   public void setUnknownfile(String unknownfile) {
      myUnknownfile = unknownfile;
   }


   /**
    * Feed switch; only "true" enables it, as rss() checks.
    */
   public void setRss(String rss) {
      myRss = rss;
   }


   /**
    * Root of the tree being listed; its files folder is walked, and files.rss is written there.
    */
   public void setDocsDest(String docsDest) {
      myDocsDest = docsDest;
   }


   /**
    * Base URL; "/files/index.html" is appended for the channel and item links.
    */
   public void setUrl(String url) {
      myUrl = url;
   }


   /**
    * Logo URL; a blank value leaves the image out of the feed.
    */
   public void setLogo(String logo) {
      myLogo = logo;
   }


   /**
    * Used in the channel title and description, and as the image title.
    */
   public void setName(String name) {
      myName = name;
   }
}
