/*
 * Holds string keys for a selected record list and a proof id.
 */
package app.proof

object ProofExtraKeys {
    const val selectedRecordListKey = "selected_record_list"
    const val proofIdKey = "proof_id"
}
