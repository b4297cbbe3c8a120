/*
 * Stages a runnable distribution under the build directory during the package phase, then runs the
 * inherited assembly execution. Modules packaged as pom, modules whose app.main.class property is
 * blank or "test", and modules with service.pkg.skip set to "true" are skipped. Otherwise it
 * copies start, stop and cloud scripts into dist/bin, using the configured files or bundled
 * defaults. It then writes an env file beside the scripts, creates dist/logs and finally calls
 * super.execute().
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

@Mojo(name = "package", aggregator = true, defaultPhase = LifecyclePhase.PACKAGE, requiresDependencyResolution = ResolutionScope.COMPILE)
public class TrioCloudMojo extends BaseStarterMojo {
    public static final String FORMAT = "package";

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

    @Parameter
    private File cloudShell;

    /**
     * Builds a new one-element array on every call, so a caller that changes the result can't
     * affect later calls.
     */
    public String[] getDescriptors() {
        return new String[]{"META-INF/trio.build.xml"};
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        //不是pom
        if ("pom".equals(project.getPackaging())) {
            getLog().info("module is not service, ignore");
            return;
        }
        //有appMainClass配置, 才执行打包
        String appMainClass = project.getProperties().getProperty("app.main.class");
        String skipServicePackage = project.getProperties().getProperty("service.pkg.skip");
        // A value of "   " or "test" ends the goal here, so no scripts or env file are written.
        if (StringUtils.isBlank(appMainClass) || "test".equals(appMainClass)) {
            getLog().info("module is not service, skip");
            return;
        } else {
            // Only the exact lowercase "true" skips packaging, so "TRUE" or "yes" still package.
            if (StringUtils.isNotBlank(skipServicePackage) && "true".equals(skipServicePackage)) {
                getLog().info("service pkg is set skip");
                return;
            }
            //手动赋值
            setAssemblyReader();
            setAppendAssemblyId(false);
            //拷贝start/stop/cloud脚本和env文件
            String distFolderName = "dist";
            // A path relative to the build directory, for example dist/bin on Unix.
            String shellFolder = distFolderName + File.separator + "bin";
            try {
                if (startShell != null) {
                    MavenFileUtils.copyFile(this.getProject(), shellFolder, startShell, "start.sh");
                } else {
                    getLog().info("use default start shell");
                    MavenFileUtils.copyFile(this.getProject(), shellFolder, TrioCloudMojo.class.getResource("/META-INF/start.sh"), "start_sh", true);
                }

                if (stopShell != null) {
                    MavenFileUtils.copyFile(this.getProject(), shellFolder, stopShell, "stop.sh");
                } else {
                    getLog().info("use default stop shell");
                    MavenFileUtils.copyFile(this.getProject(), shellFolder, TrioCloudMojo.class.getResource("/META-INF/stop.sh"), "stop_sh", true);
                }

                if (cloudShell != null) {
                    MavenFileUtils.copyFile(this.getProject(), shellFolder, cloudShell, "cloud.sh");
                } else {
                    getLog().info("use default cloud shell");
                    MavenFileUtils.copyFile(this.getProject(), shellFolder, TrioCloudMojo.class.getResource("/META-INF/cloud.sh"), "cloud_sh", true);
                }
            } catch (Exception e) {
                getLog().error("copy start/stop/cloud shell error, e:", e);
                throw new MojoExecutionException("copy start/stop/cloud shell error", e);
            }
            // write into file
            try {
                // With build directory target, this resolves to target/dist/bin/env.
                File envFile = new File(this.project.getBuild().getDirectory() + File.separator + shellFolder + File.separator + "env");
                if (!envFile.getParentFile().exists()) {
                    MavenFileUtils.mkParent(envFile.getParentFile());
                }
                // With final name app-1.0 and project name app, the file holds
                // BUNDLE_JAR_NAME=app-1.0.jar and SERVICE_NAME=app, one per line.
                String jarNameEnv = "BUNDLE_JAR_NAME=" + project.getModel().getBuild().getFinalName() + ".jar";
                String serviceNameEnv = "SERVICE_NAME=" + project.getName();
                // Guava's Files.write replaces any existing content, and getBytes() encodes with
                // the platform default charset.
                Files.write((jarNameEnv + "\n" + serviceNameEnv + "\n").getBytes(), envFile);
            } catch (IOException e) {
                // Packaging goes on even if the env file could not be written.
                getLog().error("create env file error, e:", e);
            }
            //创建日志文件夹
            try {
                String logFolderPath = this.project.getBuild().getDirectory() + File.separator + distFolderName + File.separator + "logs";
                // mkdir creates only the last folder level and returns false if logs already
                // exists or dist is missing, so the result is logged, not treated as fatal.
                boolean create = new File(logFolderPath).mkdir();
                getLog().info("create logFolder:" + create);
            } catch (Exception e) {
                getLog().error("create logFolder error, e:", e);
            }
            //执行打包
            super.execute();
        }
    }

    @Override
    protected String getFormat() {
        // Reports the same "package" value as the goal name.
        return FORMAT;
    }
}
