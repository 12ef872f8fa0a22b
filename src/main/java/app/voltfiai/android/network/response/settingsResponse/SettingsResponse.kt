/*
 * Reply shape for the settings call, holding only its name field.
 */
package app.voltfiai.android.network.response.settingsResponse

class SettingsResponse(val name: String)
