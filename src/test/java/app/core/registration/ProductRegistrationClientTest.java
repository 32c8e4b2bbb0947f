/*
 * Registers against the test server with an empty email and forename, and expects the callback to
 * report Result.Error.
 */
package app.core.registration;

import static org.junit.Assert.assertEquals;

import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import org.junit.Test;

/** Product registration, posted to the registration URL from the settings: the server's refusal. */
public class ProductRegistrationClientTest extends ServerBackedTest {
    private ProductRegistrationClient.Result register(String email, String forename) {
        // A one-element array lets the callback lambda store its result, since captured local
        // variables must be effectively final.
        final ProductRegistrationClient.Result[] answer = new ProductRegistrationClient.Result[1];
        new ProductRegistrationClient().register(42, email, forename, "", true, (client, result) -> answer[0] = result);
        // Blocks until the callback has fired; only then is the result read.
        awaitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aRegistrationTheServerTurnsDownIsAnError() {
        // The server turns down a registration without contact details.
        assertEquals(ProductRegistrationClient.Result.Error, register("", ""));
    }
}
