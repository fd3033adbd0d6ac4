package b.a.a.b.g;

/** Stand-in for Play services' task success listener (OnSuccessListener). */
public interface e_2<T> {
    void a(T result);
}
