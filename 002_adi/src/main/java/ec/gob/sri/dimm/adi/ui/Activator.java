/*
 * Manages the plug-in life cycle. On start it records itself as the shared instance and schedules
 * a background workspace job that creates and loads the catalog data. On stop it clears the shared
 * instance. Failures in start, in the job or in stop are logged and never rethrown.
 */
package ec.gob.sri.dimm.adi.ui;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "ec.gob.sri.dimm.adi.ui";

	/** The shared instance */
	private static Activator plugin;

	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) {
		try {
			super.start(context);
			// Reached only if super.start succeeds; otherwise getDefault keeps returning null.
			plugin = this;
			final WorkspaceJob jobCatalogos = new WorkspaceJob(
					"Cargando catálogos ADI") {
				public IStatus runInWorkspace(IProgressMonitor monitor)throws CoreException {
					try {
						monitor.beginTask("cargando catalogos",100);
						// The instance is created before its data is loaded.
						DataCatalogos.crearInstancia();
						DataCatalogos.inicializarData();
						monitor.worked(99);
					}catch(Exception e){
						PluginLogger.logError("Error start ", PLUGIN_ID, e);
					}
					// OK is returned even when loading failed, so a failure shows only in the log
					// and not as a failed job status.
					return Status.OK_STATUS;
				}
			};
			// schedule returns at once, so start finishes before the catalogs are loaded.
			jobCatalogos.schedule();

		}catch(Exception e){
			PluginLogger.logError("Error start 2", PLUGIN_ID, e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) {
		try {
			// Cleared before super.stop, so getDefault returns null even if super.stop throws.
			plugin = null;
			super.stop(context);
		}catch(Exception e){
			PluginLogger.logError("Error stop ", PLUGIN_ID, e);
		}
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
