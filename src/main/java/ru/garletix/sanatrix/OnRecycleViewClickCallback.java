package ru.garletix.sanatrix;

/**
 * Tells the owner of a list which row was tapped.
 */
interface OnRecycleViewClickCallback {
    void OnRecycleViewClick(int position);
}
