/*
 * Builds a small docs tree holding files/b.txt, files/a.dat and files/sub/c.txt, and points a
 * fully configured Generator task at it. The tests then check the index.xml written for each
 * folder under gendocs and the RSS feed written into docs. Each test changes one setting before
 * execute: the docs path, the image map or RSS.
 */
package org.apache.maven.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private File docs;
   private File gendocs;
   private Generator task;

   @Before
   public void setUp() throws Exception {
      docs = tmp.newFolder("docs");
      gendocs = tmp.newFolder("gendocs");
      // Only the top files folder is made here; the test still expects files/sub under gendocs, so
      // the task has to create it.
      new File(gendocs, "files").mkdir();
      write(new File(docs, "files/b.txt"), "b");
      write(new File(docs, "files/a.dat"), "a");
      write(new File(docs, "files/sub/c.txt"), "c");
      File imgmap = tmp.newFile("imgmap.properties");
      // Only .txt has an image in the map, so a.dat has to fall back to the unknown file image.
      write(imgmap, ".txt=txt.png\n");

      task = new Generator();
      task.setDocsDest(docs.getAbsolutePath());
      task.setGendocs(gendocs.getAbsolutePath());
      task.setImgmap(imgmap.getAbsolutePath());
      task.setRss("true");
      task.setUrl("http://localhost/site");
      task.setName("Site");
      task.setLogo("logo.png");
      task.setDateFormat("yyyy-MM-dd");
      task.setEncoding("UTF-8");
      task.setFolderfile("folder.png");
      task.setBackfile("back.png");
      task.setUnknownfile("unknown.png");
   }

   @Test
   public void writesAnIndexPerFolderAndTheFeed() throws Exception {
      task.execute();

      String root = read(new File(gendocs, "files/index.xml"));
      int folder = root.indexOf("<a href=\"sub\">sub</a>");
      // From files/index.xml the images folder is one level up, hence ../images; the index for sub
      // uses ../../images instead.
      int unknown = root.indexOf("<img src=\"../images/unknown.png\"/>\n<a href=\"a.dat\" target=\"_blank\">a</a>");
      int known = root.indexOf("<img src=\"../images/txt.png\"/>\n<a href=\"b.txt\" target=\"_blank\">b</a>");
      // The order asserted is the sub folder link first, then a.dat, then b.txt; folder > 0 also
      // rules out the link sitting at the very first character.
      assertTrue(root, folder > 0 && unknown > folder && known > unknown);
      assertTrue(root, root.contains("<td>dat</td>") && root.contains("<a href=\"files.rss\">"));
      // The top folder gets no back link; only the subfolder index shows back.png.
      assertFalse(root, root.contains("back.png"));

      String sub = read(new File(gendocs, "files/sub/index.xml"));
      assertTrue(sub, sub.contains("<img src=\"../../images/back.png\"/>"));
      assertTrue(sub, sub.contains("<img src=\"../../images/txt.png\"/>\n<a href=\"c.txt\" target=\"_blank\">c</a>"));

      // The feed goes into the docs tree, not into gendocs, and its link joins the configured url
      // with files/index.html.
      String rss = read(new File(docs, "files/files.rss"));
      assertTrue(rss, rss.contains("<title>Files for Site</title>"));
      assertTrue(rss, rss.contains("<url>logo.png</url>"));
      assertTrue(rss, rss.contains("<link>http://localhost/site/files/index.html</link>"));
   }

   @Test
   public void aDocsDestWithATrailingSeparatorMirrorsTheSubfolders() throws Exception {
      // A trailing separator on the docs path must not change the relative paths, so files/sub is
      // still mirrored.
      task.setDocsDest(docs.getAbsolutePath() + File.separator);
      task.execute();

      assertTrue(read(new File(gendocs, "files/sub/index.xml")).contains("<a href=\"c.txt\" target=\"_blank\">c</a>"));
   }

   @Test
   public void missingImgmapFailsTheBuild() {
      // This properties file is never created.
      task.setImgmap(new File(tmp.getRoot(), "none.properties").getAbsolutePath());
      try {
         task.execute();
         fail("expected a BuildException");
      } catch (BuildException expected) {
         // The build fails before any index is written.
         assertFalse(new File(gendocs, "files/index.xml").exists());
      }
   }

   @Test
   public void rssOffWritesNoFeed() throws Exception {
      task.setRss("false");
      task.execute();

      assertFalse(new File(docs, "files/files.rss").exists());
      // With RSS off, no feed file is written and the index also leaves out its link to the feed.
      assertFalse(read(new File(gendocs, "files/index.xml")).contains("files.rss"));
   }

   private static void write(File file, String text) throws Exception {
      // Creates any missing parent folders first, for example docs/files/sub for c.txt.
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), text.getBytes("UTF-8"));
   }

   private static String read(File file) throws Exception {
      return new String(Files.readAllBytes(file.toPath()), "UTF-8");
   }
}
