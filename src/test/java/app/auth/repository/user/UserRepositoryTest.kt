/*
 * Runs UserRepository's SMS login under Robolectric against a local MakerServer on port 18080. The
 * success case asks for a code, reads the code the server recorded for that phone from
 * MakerServer.codes, and expects a LoginResponse for the same phone. The failure case sends a
 * wrong code and expects an Error whose exception carries the server's wrong-code message.
 */
package app.auth.repository.user

import com.client.bean.LoginResponse
import com.client.bean.result.NetworkResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.MakerServer

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    private val phone = "13700137000"

    @Before
    fun setUp() {
        MakerServer.start(18080)
    }

    @Test
    fun loginWithSentCodeSucceeds() = runBlocking {
        val repository = UserRepository()
        assertTrue(repository.getSMS(mutableMapOf(), phone, "app") is NetworkResult.Success)
        val result = repository.login(mutableMapOf(), phone, MakerServer.codes[phone]!!)
        assertEquals(phone, ((result as NetworkResult.Success).data as LoginResponse).phone)
    }

    @Test
    fun loginWithWrongCodeFails() = runBlocking {
        val repository = UserRepository()
        repository.getSMS(mutableMapOf(), phone, "app")
        val result = repository.login(mutableMapOf(), phone, "wrong")
        assertEquals("验证码错误", (result as NetworkResult.Error).exception.message)
    }
}
