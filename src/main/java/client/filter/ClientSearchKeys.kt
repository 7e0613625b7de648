/*
 * Holds a constant key naming the client filter search.
 */
package client.filter

class ClientSearchKeys {
    companion object{
        const val CLIENT_FILTER_SEARCH = "client_filter_search"
    }
}
