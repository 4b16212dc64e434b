/*
 * Starts the backend, Places and vision servers and checks their answers through the same client
 * code the app uses: ApiClient for users and coupons, JsonParser for nearby search, and
 * VisionServiceRestClient for image descriptions. Each test starts its server, uses the address
 * that start() returns, and stops the server as its last step. Backend state builds up within one
 * test, so the order of its calls matters: coupons are added after the first sign-up attempt and
 * before the next.
 */
package com.ixvarex.app

import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.models.SignupRequestModel
import com.ixvarex.app.parsers.JsonParser
import com.ixvarex.stubs.BackendServer
import com.ixvarex.stubs.PlacesServer
import com.ixvarex.stubs.VisionServer
import com.microsoft.projectoxford.vision.VisionServiceRestClient
import com.microsoft.projectoxford.vision.rest.VisionServiceException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.imageio.ImageIO

/** The stand-in servers answer the app's own client code: backend users and coupons, Places nearby search, image description. */
@RunWith(RobolectricTestRunner::class)
class StandInServersTest {
    @Test
    fun backendRegistersUsersOncePerPhoneAndChecksCoupons() = runBlocking {
        val backend = BackendServer()
        // The address returned by start() is stored in ApiClient.baseUrl before getClient_2 is
        // called, so the client is obtained only after its target has been set.
        ApiClient.baseUrl = backend.start()
        val api = ApiClient.getClient_2()
        // Only the email, phone and coupon vary between sign-ups. The helper runs the call
        // synchronously with execute() and keeps just the HTTP status code, so each assertion
        // compares a number such as 200, 400 or 500.
        fun signUp(email: String, phone: String, coupon: String) = api.registerUser(SignupRequestModel("Ravi Kumar", email, phone,
            "user", "to be removed", "Clerk", "India", "", "61", "", coupon, "null")).execute().code()

        // Before anyone has registered, the lookup by email reports status false.
        assertFalse(api.getUserWithEmail("ravi@example.org").status)
        // no coupon, the free trial's included, until a test adds one
        assertEquals(400, signUp("ravi@example.org", "+919811122233", "123456890"))
        // An invite code that has not been added returns an empty data list rather than an error.
        assertTrue(api.getInviteCode("READ2030").execute().body()!!.data.isEmpty())
        backend.addCoupon(AppHost.coupon("READ2030", 3, 0))
        backend.addCoupon(AppHost.coupon("SPENT01", 1, 1))
        // With the coupon added, the same email and phone that got 400 before now get 200, and the
        // lookup by email returns the stored full name.
        assertEquals(200, signUp("ravi@example.org", "+919811122233", "READ2030"))
        assertEquals("Ravi Kumar", api.getUserWithEmail("ravi@example.org").data[0].fullName)
        // A new email with a phone number that is already registered gets 500, so the backend
        // keeps one account per phone number whatever the email.
        assertEquals(500, signUp("ravi.k@example.org", "+919811122233", "READ2030"))
        // A second coupon added with different arguments is refused with 400 for a fresh email and
        // phone, so rejection depends on the coupon and not on the user.
        assertEquals(400, signUp("mina@example.org", "+919844455566", "SPENT01"))
        assertEquals("Asha Menon", api.getInviteCode("READ2030").execute().body()!!.data[0].user.fullName)
        backend.stop()
    }

    @Test
    fun placesAnswerTheKeywordWithinTheRadius() {
        val places = PlacesServer()
        val host = places.start()
        // Builds a nearby-search URL with a fixed location and the given radius and keyword, and
        // reads the body with URL.readText. It parses that body with the app's JsonParser and
        // keeps only each result's "name", so the assertions compare plain lists in the order the
        // server returns them.
        fun search(keyword: String, radius: String) = JsonParser().parseResult(JSONObject(URL(host + "/maps/api/place/nearbysearch/json" +
            "?location=" + 19.076 + "," + 72.8777 + "&radius=" + radius + "&keyword=" + keyword +
            "&sensor=true&key=YOUR_MAPS_API_KEY").readText())).map { it["name"] }

        // An ATM keyword within 1500 returns one name, while a bus-stop keyword within 3000
        // returns two, first to last as listed.
        assertEquals(listOf("Cooperative Bank ATM"), search("ATM", "1500"))
        assertEquals(listOf("Station Road Bus Stop", "Market Gate Bus Stop"), search("Bus Stop", "3000"))
        places.stop()
    }

    @Test
    fun visionDescribesTheImageForTheRightKeyOnly() {
        val vision = VisionServer("k-123")
        val url = vision.start()
        // The image is 640 by 480, filled blue, with a white strip over the top 120 rows. That is
        // a quarter of the pixels, which gives the expected caption "mostly blue with some white".
        val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.BLUE; fillRect(0, 0, 640, 480); color = Color.WHITE; fillRect(0, 0, 640, 120) }
        // The image is encoded to PNG bytes in memory, so each describe call can get its own fresh
        // ByteArrayInputStream.
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

        // The client is given the same key that the server was created with, plus the server's
        // address; the final argument asks for one caption.
        val result = VisionServiceRestClient("k-123", url).describe(ByteArrayInputStream(png), 1)
        assertEquals("a 640 by 480 image, mostly blue with some white", result.description.captions[0].text)
        // The metadata gives the pixel height of the PNG that was sent, so 480 shows the image
        // reached the server unscaled.
        assertEquals(480, result.metadata.height)
        // A client built with a different key gets VisionServiceException instead of a result.
        assertThrows(VisionServiceException::class.java) { VisionServiceRestClient("wrong", url).describe(ByteArrayInputStream(png), 1) }
        vision.stop()
    }
}
