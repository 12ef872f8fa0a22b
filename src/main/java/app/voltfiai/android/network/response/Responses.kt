/*
 * Plain reply shapes filled by Gson. The two data classes compare by value, so tests can assert
 * that whole lists are equal.
 */
package app.voltfiai.android.network.response

class MasterTokenResponse(val token: String)
class InitApiResponse(val message: String)
class LogOutResponse(val message: String)
data class GetAllPagesResponseList(val id: Int, val name: String)
class Categories(val id: Int, val name: String)
data class Tags(val id: Int, val name: String)
