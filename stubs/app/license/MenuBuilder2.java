// Stand-in for the menu type of AndroidX's Toolbar callbacks: the library pieces only pass it around.
package app.license;

public class MenuBuilder2 {
}
