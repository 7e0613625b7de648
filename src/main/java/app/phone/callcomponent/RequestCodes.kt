/*
 * Holds the request code passed with the contacts permission request.
 */
package app.phone.callcomponent

const val PERMISSION_REQUEST_CODE = 2002
