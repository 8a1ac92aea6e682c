/*
 * Exercises a result helper in which a failure is an object wrapping an exception and a boxed
 * value counts as a success. A failure reports isFailure and hands back its exception, and
 * throwOnFailure rethrows that same instance; a boxed value passes throwOnFailure untouched. A
 * null value yields no exception, and createFailure rejects a null exception with a
 * NullPointerException.
 */
package app.result;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;

public class ResultTest {

    @Test
    public void failureCarriesAndRethrowsItsExceptionWhileValuesPass() {
        IOException error = new IOException("disk");
        Object failure = ResultKt.createFailure(error);
        assertTrue(Result.isFailure(failure));
        assertSame(error, Result.exceptionOrNull(failure));
        try {
            ResultKt.throwOnFailure(failure);
            fail();
        } catch (Exception e) {
            // assertSame proves the original exception is rethrown, not wrapped in another one.
            assertSame(error, e);
        }
        Object value = Result.box("ok");
        ResultKt.throwOnFailure(value);
        assertTrue(Result.isSuccess(value));
        assertNull(Result.exceptionOrNull(null));
        try {
            ResultKt.createFailure(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
