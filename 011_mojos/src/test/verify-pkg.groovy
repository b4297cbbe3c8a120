// Checks the archive and env file that goal pkg built from the example project (basedir: this folder).
import java.util.zip.ZipFile

def zip = new ZipFile(new File(basedir, '../../target/it/example/app/target/demo-service-1.0-SNAPSHOT.zip'))
def root = 'demo-service-1.0-SNAPSHOT/'
['demo-service-1.0-SNAPSHOT.jar', 'lib/commons-lang3-3.17.0.jar', 'bin/start.sh', 'bin/stop.sh', 'log/'].each {
    assert zip.getEntry(root + it) != null : it
}
assert zip.getInputStream(zip.getEntry(root + 'bin/env')).text ==
        'BUNDLE_JAR_NAME=demo-service-1.0-SNAPSHOT.jar\nSERVICE_NAME=demo-service\n'
