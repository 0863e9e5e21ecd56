package com.ixdetor.ile.controller;

/**
 * Implemented by the host activity; it receives the chosen cuisine label.
 */
interface CuisineSelectFragment$Callback {
    void onCuisineSelected(String name);
}
