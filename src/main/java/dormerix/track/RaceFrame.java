/*
 * Declares an empty package-private class with no fields or methods.
 */
package dormerix.track;

final class RaceFrame
{
}
