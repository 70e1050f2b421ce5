/*
 * Plain stand-in for the TourGuide library (not served): the app only holds a TourGuide and cleans
 * it up; no overlay is drawn.
 */
package tourguide.tourguide;

public class TourGuide {

    public void cleanUp() {
    }
}
