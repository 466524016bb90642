/*
 * Stand-in for the Expo runtime's Promise (host stand-in, not the real Expo module API): the
 * module's promise-shaped bodies name this type, and nothing calls a member of it.
 */
package expo.modules.kotlin

interface Promise
