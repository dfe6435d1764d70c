package ou3007Oooou3007u3007

/**
 * The two strings the native signer returns, in its order.
 */
data class u300708u3007o_2(val u300708u3007o: String, val Oo808o: String)
