package ec.gob.sri.dimm.adi.ui.editores;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.api.logger.PluginLogger;

/**
 * Removes the editor pages at indexes 5 down to 2. Pages 0 and 1 always stay.
 */
public class EditorLogica {

    private String estadoEditor;
    public EditorADI editor;
    public String getEstadoEditor() {
	return estadoEditor;
    }

    public void setEstadoEditor(final String estadoEditor) {
	this.estadoEditor = estadoEditor;
    }

    /**
     * Metodo Constructor de la clase.
     *
     * @param editor
     *            Editor Dividendos cuyas paginas se administran.
     */

    public EditorLogica(EditorADI editor) {
	this.editor = editor;
    }

    /**
     * Metodo Logica para elimnacion de paginas.
     *
     * @param modeloMaster
     *            Modelo cuyos datos se eliminan cuando la bandera es falsa
     * @param bandera
     *            Si es falsa, ademas de eliminar las paginas se limpia el modelo
     */
    public void logicaPresentacion(DividendoMaster modeloMaster, final boolean bandera) {
	if (bandera == true) {
	    PluginLogger.logError("Nivel 1,  entro bandera " + bandera, //$NON-NLS-1$
		    "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$

	    // Goes from the highest index down, so removing a page doesn't shift the indexes still to
	    // be removed.
	    int i = 5;
	    try {
		while (i >= 2) {
		    try {
			// Each removal has its own try, so a missing page is logged and the rest are still
			// removed.
			editor.removePage(i);
		    } catch (Exception e) {
			PluginLogger.logError("Removiendo modulos, no existe modulo " + i + " Clase generica ", //$NON-NLS-1$ //$NON-NLS-2$
				"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		    }
		    i--;
		}
		PluginLogger.logError("Nivel 1,  entro a remover " + bandera, //$NON-NLS-1$
			"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
	    } catch (Exception e) {
		PluginLogger.logError("Nivel 2,  No se pudieron eliminar", //$NON-NLS-1$
			"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
	    }

	    PluginLogger.logError("Nivel 1,  entro a adderir " + bandera, //$NON-NLS-1$
		    "ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
	} else {
	    try {
		PluginLogger.logError("Nivel 2,  entro a remover por badera falsa: " + bandera, //$NON-NLS-1$
			"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		int i = 5;

		while (i >= 2) {
		    try {
			editor.removePage(i);
		    } catch (Exception e) {
			PluginLogger.logError("FALSE: Removiendo modulos, no existe modulo " + i + " Clase generica ", //$NON-NLS-1$ //$NON-NLS-2$
				"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
		    }
		    i--;
		}
		// Only the false branch clears the model. Any exception here is logged and not thrown on.
		eliminaModelo(modeloMaster);
	    } catch (Exception e) {
		PluginLogger.logError("Nivel 2,  modulos 2 no existe", //$NON-NLS-1$
			"ec.gob.sri.dimm.adi.ui"); //$NON-NLS-1$
	    }
	}
    }

    /**
     * Empties the four lists of the model. A null model throws NullPointerException.
     */
    public void eliminaModelo(DividendoMaster modeloMaster) {
	modeloMaster.getDividendo().clear();
	modeloMaster.getPrestamos().clear();
	modeloMaster.getDiviAnticipado().clear();
	modeloMaster.getDiviExterior().clear();
    }

}
