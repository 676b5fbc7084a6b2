/** Real drawing, so that the tests can read the grids' pixels and the runner saves a real picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.dradanor.attendancemonitor;

import org.robolectric.annotation.GraphicsMode;
