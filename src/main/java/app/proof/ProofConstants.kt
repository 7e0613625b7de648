/*
 * Holds one shared string key for proof info.
 */
package app.proof

object ProofConstants {
    const val proofInfoKey = "proof_info"
}
