/*
 * Keeps scopes by string key and closes each scope in the map on closeAll.
 */
package app.koin.scope

import app.koin.Koin

internal class ScopeRegistry(private val _koin: Koin) {
  private val scopes: HashMap<String, Scope> = HashMap<String, Scope>()

  fun closeAll() {
    val values = scopes.values
    for (scope in values) {
      scope.close()
    }
  }
}
