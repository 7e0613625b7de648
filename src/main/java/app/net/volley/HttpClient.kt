package app.net.volley

import app.net.request.BaseRequest2

/** The shared request client of the old screens: getInstance() and getRequest() give the one instance. */
class HttpClient : BaseRequest2() {
    companion object {
        private val instance = HttpClient()

        @JvmStatic
        fun getInstance(): HttpClient = instance

        @JvmStatic
        fun getRequest(): BaseRequest2 = instance

        /** A client of its own; it shares the connection pool with the others. */
        @JvmStatic
        fun newRequest(): BaseRequest2 = HttpClient()
    }
}
