/*
 * Two example tests: the addition must pass, and the @Slow one must never run.
 */
package example;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArithmeticTest {

	@Test
	public void adds() {
		assertEquals( 4, 2 + 2 );
	}

	@Test
	@Slow
	public void skippedBecauseSlow() {
		throw new AssertionError( "a @Slow test must not run" );
	}

}
