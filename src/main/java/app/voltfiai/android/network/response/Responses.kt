package app.voltfiai.android.network.response

data class MasterTokenResponse(val token: String)
data class InitApiResponse(val message: String)
data class LogOutResponse(val message: String)
data class GetAllPagesResponseList(val id: Int, val title: String)
data class Categories(val id: Int, val name: String)
data class Tags(val id: Int, val name: String)
