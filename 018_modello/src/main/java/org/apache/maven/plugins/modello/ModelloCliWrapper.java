/*
 * Collects five Modello arguments through setters, then generate() hands them to ModelloCli.main
 * while this class's loader is the thread's context class loader, and restores the previous loader
 * afterward. Every setter should run before generate(), since any field left unset is passed as
 * null.
 */
package org.apache.maven.plugins.modello;

import org.codehaus.modello.ModelloCli;

/**
 * Wrapper around ModelloCli.
 */
public class ModelloCliWrapper
{

    private String model;

    private String packageWithVersion;

    private String version;

    private String type;

    private String targetDirectory;

    public ModelloCliWrapper()
    {
    }

    public void generate()
        throws Exception
    {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        
        // run Modello with this class's loader as the context class loader
        Thread.currentThread().setContextClassLoader( getClass().getClassLoader() );

        try
        {
            // The array is positional, so this order decides which value lands in each argument
            // slot, and swapping two entries would swap their meaning.
            String[] args = new String[] { model, type, targetDirectory, version, packageWithVersion };
            ModelloCli.main(args);
        }
        finally
        {
            // This sits in finally so the caller's loader is restored even when generation throws.
            Thread.currentThread().setContextClassLoader( oldClassLoader );
        }
    }

    public String getModel()
    {
        return model;
    }

    public String getPackageWithVersion()
    {
        return packageWithVersion;
    }

    public String getVersion()
    {
        return version;
    }

    public String getType()
    {
        return type;
    }

    public String getTargetDirectory()
    {
        return targetDirectory;
    }

    public void setModel( String model )
    {
        this.model = model;
    }

    public void setPackageWithVersion( String packageWithVersion )
    {
        this.packageWithVersion = packageWithVersion;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    public void setType( String type )
    {
        this.type = type;
    }

    public void setTargetDirectory( String targetDirectory )
    {
        this.targetDirectory = targetDirectory;
    }

}
