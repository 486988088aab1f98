package c.y.v.t.q;

/**
 * Declares no members; b implements it.
 */
public interface a{}
