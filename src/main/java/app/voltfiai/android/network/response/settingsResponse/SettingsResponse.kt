package app.voltfiai.android.network.response.settingsResponse

data class SettingsResponse(val name: String)
