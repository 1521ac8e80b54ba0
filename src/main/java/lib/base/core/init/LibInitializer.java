package lib.base.core.init;

/** Set-up of the maker's helper libraries: the helpers written here need none, so it does nothing. */
public class LibInitializer {
}
