/*
 * Sends SMS-code, login and feedback requests and turns each reply into a NetworkResult. Each
 * public suspend function wraps its private request function in runSuspend. That function creates
 * a new service from ServiceFactory(1), calls one endpoint and maps the reply code to Success or
 * Error. No state is kept between calls.
 */
package app.auth.repository.user

import com.client.bean.FeedbackRequest
import com.client.bean.LoginResponse
import com.client.bean.result.NetworkResult
import app.network.service.ServiceFactory
import app.util.coroutine.runSuspend
import java.io.IOException

/**
 * 用户数据仓库，负责处理短信发送、登录和反馈提交的网络请求
 */
class UserRepository {

    /**
     * 向指定手机号发送短信验证码
     * @param headers 请求头
     * @param phone 手机号
     * @param from 来源标识
     * @return 网络请求结果
     */
    suspend fun getSMS(headers: MutableMap<String, Any>, phone: String, from: String) =
        runSuspend {
            requestSMS(headers, phone, from)
        }

    /**
     * 使用短信验证码登录
     * @param map 附加请求参数
     * @param phone 手机号
     * @param code 短信验证码
     * @return 网络请求结果，包含登录响应数据或错误信息
     */
    suspend fun login(map: MutableMap<String, Any>, phone: String, code: String) =
        runSuspend {
            requestLogin(map, phone, code)
        }

    private suspend fun  requestFeedback(beanSup: FeedbackRequest): NetworkResult<String> {
        val response = ServiceFactory(1).createApiService().postFeedback(beanSup)
        // Only code 200 counts as success; a reply with code 401, for example, becomes Error even
        // if it carries data.
        return if(response.code==200){
            NetworkResult.Success(response.data)
        }else{
            NetworkResult.Error(IOException(
                "Failed to get feedback" + response.message))
        }
    }

    /**
     * 提交用户反馈信息
     * @param beanSup 包含反馈内容的请求对象
     * @return 网络请求结果，包含反馈提交结果的字符串或错误信息
     */
    suspend fun feedback(beanSup: FeedbackRequest) =
        runSuspend {
                requestFeedback(beanSup)
        }

    private suspend fun  requestLogin(map: MutableMap<String, Any>,  phone: String,  code: String): NetworkResult<LoginResponse> {
        // Phone and code go before the extra map here, the reverse of the order login takes them
        // in.
        val response = ServiceFactory(1).createApiService().login(phone, code, map)
        return if(response.code==200){
            NetworkResult.Success(response.data)
        }else{
            // Because toString() is used, a null message gives an exception whose text is "null".
            NetworkResult.Error(IOException(response.message.toString()))
        }
    }

    private suspend fun  requestSMS(headers: MutableMap<String, Any>,  phone: String,  from: String): NetworkResult<Any> {
        val response = ServiceFactory(1).createApiService().sendSms(
            headers,
            phone,
            from
        )
        return if (response.code == 200) {
            // A null data field is replaced by an empty string, so this Success never holds null.
            NetworkResult.Success(response.data?:"")
        } else {
            NetworkResult.Error(IOException(response.message.toString()))
        }
    }
}
