/*
 * Maven goal "pkg" that, for service modules only, lays out a dist folder under the build
 * directory and then runs the inherited execution. It returns early for pom packaging, for a blank
 * or "test" app.main.class property, or for service.pkg.skip set to "true". Otherwise it
 * configures the assembly settings, copies start.sh and stop.sh into dist/bin, writes an env file
 * beside them, creates dist/log, and only then calls super.execute(), so those files exist before
 * that step runs.
 */
package org.apache.maven.plugin.assembly.mojos;

import com.google.common.io.Files;

import io.ocean.maven.plugin.util.MavenFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;

@Mojo( name = "pkg", aggregator = true, defaultPhase = LifecyclePhase.PACKAGE,
       requiresDependencyResolution = ResolutionScope.COMPILE )
public class OceanCloudMojo
    extends BaseStarterMojo
{

    public static final String FORMAT = "pkg";

    @Parameter
    private String msg;

    @Parameter
    private List<String> options;

    @Parameter(property = "args")
    private String args;

    @Parameter
    private File startShell;

    @Parameter
    private File stopShell;

    /**
     * The assembly descriptors to use.
     *
     */
    public String[] getDescriptors()
    {
        // The descriptor path is fixed; plugin configuration cannot replace it.
        return new String[] { "META-INF/ocean.pkg.xml" };
    }

    @Override
    public void execute()
            throws MojoExecutionException, MojoFailureException
    {
        if ("pom".equals(project.getPackaging())){
            getLog().info("module is not service, ignore");
            return;
        }
        final String appMainClass = project.getProperties().getProperty("app.main.class");
        final String skipServicePackage = project.getProperties().getProperty("service.pkg.skip");
        // Both a missing property and the literal value "test" mark the module as not a service.
        if (StringUtils.isBlank(appMainClass) || "test".equals(appMainClass)){
            getLog().info("module is not service, skip");
            return;
        }

        // Only the exact lowercase "true" skips; "TRUE" or "yes" lets packaging continue.
        if (StringUtils.isNotBlank(skipServicePackage) && "true".equals(skipServicePackage)){
            getLog().info("service pkg is set skip");
            return;
        }
        setAssemblyReader();
        setAppendAssemblyId(false);

        //copy start.sh and stop.sh
        final String distFolderName = "dist";
        // Relative path, for example "dist/bin" on Unix; the env file below resolves it against
        // the build directory, giving target/dist/bin/env.
        String shellFolder = distFolderName + File.separator + "bin";
        try{
            // A configured script takes priority over the one bundled in this plugin's META-INF;
            // any copy failure aborts the build.
            if (startShell != null){
                MavenFileUtils.copyFile(getProject(),shellFolder,startShell,"start.sh");
            }else {
                getLog().info("use default start shell");
                MavenFileUtils.copyFile(getProject(),shellFolder,OceanCloudMojo.class.getResource("/META-INF/start.sh"),"start.sh",true);
            }

            if (stopShell != null){
                MavenFileUtils.copyFile(getProject(),shellFolder,stopShell,"stop.sh");
            }else {
                getLog().info("use default stop shell");
                MavenFileUtils.copyFile(getProject(),shellFolder,OceanCloudMojo.class.getResource("/META-INF/stop.sh"),"stop.sh",true);
            }
        }catch (Exception e){
            getLog().error("copy start/stop shell error, e:",e);
            throw new MojoExecutionException("copy start/stop shell error",e);
        }

        //create env
        try{
            String targetFileStr = project.getBuild().getDirectory()
                    + File.separator
                    + shellFolder + File.separator
                    + "env";
            File targetFile = new File(targetFileStr);
            if(!targetFile.getParentFile().exists()){
                MavenFileUtils.mkParent(targetFile.getParentFile());
            }
            // For finalName "demo-1.0" this yields BUNDLE_JAR_NAME=demo-1.0.jar; the ".jar" suffix
            // is appended whatever the packaging.
            final String jarNameEnv = "BUNDLE_JAR_NAME=" +  project.getModel().getBuild().getFinalName() +".jar";
            final String serviceNameEnv = "SERVICE_NAME=" + project.getName();
            final String envContent = jarNameEnv + "\n" + serviceNameEnv + "\n";
            // Encodes with the platform default charset and replaces any earlier env file.
            Files.write(envContent.getBytes(), targetFile);
        }catch (IOException e) {
            // Unlike a shell copy failure, an env write failure does not fail the build.
            getLog().error("create env file error, e:",e);
        }

        //create logFolder
        try{
            final String logFolderPath = project.getBuild().getDirectory()
                    + File.separator
                    + distFolderName + File.separator
                    + "log";
            // mkdir creates only the last path segment and returns false without throwing if the
            // folder already exists or its parent is missing.
            final boolean create = new File(logFolderPath).mkdir();
            getLog().info("create logFolder:" + create);
        }catch (Exception e){
            getLog().error("create logFolder error, e:",e);
        }
        super.execute();
    }

    @Override
    protected String getFormat()
    {
        // Returns "pkg", matching the goal name.
        return FORMAT;
    }
}
