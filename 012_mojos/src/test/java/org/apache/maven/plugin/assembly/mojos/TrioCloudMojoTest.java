/*
 * Checks that TrioCloudMojo and OceanCloudMojo both fail in the same way when their startShell
 * field names a file that does not exist. The goal must throw MojoExecutionException with a
 * FileNotFoundException as its cause.
 */
package org.apache.maven.plugin.assembly.mojos;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.junit.Test;

/**
 * A configured script that cannot be copied fails goal package, and goal pkg of 011_mojos the same way.
 */
public class TrioCloudMojoTest
{

    @Test
    public void aConfiguredScriptThatCannotBeCopiedFailsTheGoal()
        throws Exception
    {
        assertCopyFails( new TrioCloudMojo() );
        assertCopyFails( new OceanCloudMojo() );
    }

    private static void assertCopyFails( BaseStarterMojo mojo )
        throws Exception
    {
        Model model = new Model();
        model.setPackaging( "jar" );
        model.setBuild( new Build() );
        model.getBuild().setDirectory( Files.createTempDirectory( "package" ).toString() );
        // With jar packaging and a main class set, the project is one that the goal does not skip,
        // so the run reaches the copy.
        model.addProperty( "app.main.class", "demo.Main" );
        mojo.project = new MavenProject( model );
        // getDeclaredField looks only at the concrete mojo class, so each mojo class has to
        // declare startShell itself.
        Field startShell = mojo.getClass().getDeclaredField( "startShell" );
        startShell.setAccessible( true );
        // This relative path resolves against the working directory, where no such file is
        // expected.
        startShell.set( mojo, new File( "no-such-start.sh" ) );

        MojoExecutionException failure = assertThrows( MojoExecutionException.class, mojo::execute );
        assertTrue( failure.getCause() instanceof FileNotFoundException );
    }
}
