/*
 * Declares one file-private string constant, so only this file can use it.
 */
package app.dailysummary

private const val TAG = "DailySummaryActivity"
