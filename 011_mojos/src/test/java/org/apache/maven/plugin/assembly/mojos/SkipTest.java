/*
 * Runs the OceanCloudMojo goal on a bare in-memory project, once for each reason to skip. Each run
 * checks that no dist folder appears in its fresh temporary build directory.
 */
package org.apache.maven.plugin.assembly.mojos;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;
import org.junit.Test;

/**
 * The skips that both goals share, run once on the pkg goal: nothing is written under the build directory.
 */
public class SkipTest
{

    @Test
    public void skipsPomsNonServicesAndSetSkips()
        throws Exception
    {
        // A pom packaging skips even with a main class set, a jar without app.main.class skips,
        // and a jar with a main class skips when service.pkg.skip is "true".
        assertSkipped( "pom", "demo.Main", null );
        assertSkipped( "jar", null, null );
        assertSkipped( "jar", "demo.Main", "true" );
    }

    private static void assertSkipped( String packaging, String mainClass, String skip )
        throws Exception
    {
        Model model = new Model();
        model.setPackaging( packaging );
        model.setBuild( new Build() );
        // Each call gets a new temporary directory, so output left by one case cannot make a later
        // case fail.
        File directory = Files.createTempDirectory( "skip" ).toFile();
        model.getBuild().setDirectory( directory.getPath() );
        if ( mainClass != null )
        {
            model.addProperty( "app.main.class", mainClass );
        }
        if ( skip != null )
        {
            model.addProperty( "service.pkg.skip", skip );
        }
        OceanCloudMojo mojo = new OceanCloudMojo();
        // The project field is assigned directly, taking the place of Maven's ${project}
        // injection.
        mojo.project = new MavenProject( model );
        mojo.execute();
        assertFalse( new File( directory, "dist" ).exists() );
    }
}
