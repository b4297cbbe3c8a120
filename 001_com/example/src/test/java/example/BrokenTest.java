package example;

import static org.junit.Assert.fail;

import org.junit.Test;

/** Named in the pom's skipClasses, so the provider never runs it. */
public class BrokenTest {

	@Test
	public void fails() {
		fail( "a class named in skipClasses must not run" );
	}

}
