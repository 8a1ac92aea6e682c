package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

    @Test
    public void pairsCompareBothFieldsNullSafe() {
        assertEquals(new Pair<>("a", null), new Pair<>("a", null));
        assertNotEquals(new Pair<>("a", 1), new Pair<>("a", 2));
        assertFalse(new Pair<>(null, 1).equals(new Pair<>("a", 1)));
        assertEquals(new Pair<>("a", null).hashCode(), "a".hashCode() * 31);
    }
}
