/* Stand-in for the native MLFunc library: no native method is declared in the Java code, so this is an empty library that loads. */
