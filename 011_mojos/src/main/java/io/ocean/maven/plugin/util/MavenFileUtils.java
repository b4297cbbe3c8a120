/*
 * Copies a local file or the content of a URL into a named folder under the project's build
 * directory. Both copy methods resolve their target through target(), which creates that folder
 * first, so callers need not create it. The URL variant also sets or clears the executable flag
 * for all users.
 */
package io.ocean.maven.plugin.util;

import com.google.common.io.Files;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.maven.project.MavenProject;

/**
 * Copies files into a folder under the project's build directory.
 */
public final class MavenFileUtils
{

    private MavenFileUtils()
    {
    }

    public static void copyFile( MavenProject project, String folder, File source, String name )
        throws IOException
    {
        Files.copy( source, target( project, folder, name ) );
    }

    public static void copyFile( MavenProject project, String folder, URL source, String name, boolean executable )
        throws IOException
    {
        File target = target( project, folder, name );
        Resources.asByteSource( source ).copyTo( Files.asByteSink( target ) );
        // ownerOnly is false, so the flag applies to every user, not just the file's owner.
        target.setExecutable( executable, false );
    }

    /**
     * Creates the given folder and the folders above it.
     */
    public static void mkParent( File folder )
    {
        folder.mkdirs();
    }

    private static File target( MavenProject project, String folder, String name )
    {
        // The folder is relative to the build directory; for example, build directory target and
        // folder dist give target/dist.
        File dir = new File( project.getBuild().getDirectory(), folder );
        mkParent( dir );
        return new File( dir, name );
    }
}
