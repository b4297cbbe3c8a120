// Checks the archive and env file that goal package built from the example project (basedir: this folder).
import java.util.zip.ZipFile

def zip = new ZipFile(new File(basedir, '../../target/it/example/app/target/demo-service-1.0-SNAPSHOT.zip'))
def root = 'demo-service-1.0-SNAPSHOT/'
def names = ['demo-service-1.0-SNAPSHOT.jar', 'lib/commons-lang3-3.17.0.jar', 'bin/start_sh', 'bin/stop_sh', 'bin/cloud_sh', 'logs/']
assert names.findAll { zip.getEntry(root + it) == null } == []
assert zip.getInputStream(zip.getEntry(root + 'bin/env')).text.readLines() ==
        ['BUNDLE_JAR_NAME=demo-service-1.0-SNAPSHOT.jar', 'SERVICE_NAME=demo-service']
