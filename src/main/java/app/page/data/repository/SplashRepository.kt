/*
 * Receives an EntryCache through its constructor but keeps no field and has no behaviour.
 */
package app.page.data.repository

import app.entry.data.local.EntryCache

class SplashRepository(entryCache: EntryCache)
