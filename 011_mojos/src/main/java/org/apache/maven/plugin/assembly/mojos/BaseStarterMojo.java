package org.apache.maven.plugin.assembly.mojos;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.assembly.AssemblerConfigurationSource;
import org.apache.maven.plugin.assembly.InvalidAssemblerConfigurationException;
import org.apache.maven.plugin.assembly.io.AssemblyReadException;
import org.apache.maven.plugin.assembly.io.DefaultAssemblyReader;
import org.apache.maven.plugin.assembly.model.Assembly;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * The base of the service package goals: the assembly of maven-assembly-plugin 2.x, built by
 * {@link AbstractAssemblyMojo#execute()} from the goal's {@link #getDescriptors()}, which lie in this plugin's jar.
 */
public abstract class BaseStarterMojo
    extends AbstractAssemblyMojo
{

    @Parameter( defaultValue = "${project}", readonly = true, required = true )
    protected MavenProject project;

    @Override
    public MavenProject getProject()
    {
        return project;
    }

    /**
     * Assigns the assembly reader by hand (the field of {@link AbstractAssemblyMojo} is private and has no setter):
     * the injected reader looks for descriptors in files only, this one on the plugin's classpath.
     */
    protected void setAssemblyReader()
    {
        try
        {
            Field field = AbstractAssemblyMojo.class.getDeclaredField( "assemblyReader" );
            field.setAccessible( true );
            field.set( this, new ClasspathAssemblyReader() );
        }
        catch ( ReflectiveOperationException e )
        {
            throw new IllegalStateException( "cannot assign the assembly reader", e );
        }
    }

    protected abstract String getFormat();

    private static class ClasspathAssemblyReader
        extends DefaultAssemblyReader
    {
        @Override
        public List<Assembly> readAssemblies( AssemblerConfigurationSource configSource )
            throws AssemblyReadException, InvalidAssemblerConfigurationException
        {
            List<Assembly> assemblies = new ArrayList<>();
            for ( String descriptor : configSource.getDescriptors() )
            {
                try ( Reader reader = new InputStreamReader( getClass().getClassLoader().getResourceAsStream( descriptor ),
                                                             StandardCharsets.UTF_8 ) )
                {
                    assemblies.add( readAssembly( reader, descriptor, configSource.getBasedir(), configSource ) );
                }
                catch ( IOException e )
                {
                    throw new AssemblyReadException( "cannot read " + descriptor, e );
                }
            }
            return assemblies;
        }
    }
}
