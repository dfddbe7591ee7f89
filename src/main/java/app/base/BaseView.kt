package app.base

/**
 * A screen a presenter is attached to.
 */
interface BaseView
