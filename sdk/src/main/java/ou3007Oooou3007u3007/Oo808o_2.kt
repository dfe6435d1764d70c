package ou3007Oooou3007u3007

/**
 * The verification result: the same two strings as u300708u3007o_2, under the same names.
 */
data class Oo808o_2(val u300708u3007o: String, val Oo808o: String)
