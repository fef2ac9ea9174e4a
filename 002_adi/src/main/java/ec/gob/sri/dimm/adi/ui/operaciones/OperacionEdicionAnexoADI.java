/*
 * Restores a dividend annex model from a temporary archive through AdministradorPersistencia and
 * wraps it in an InputEditorADI for an editor. Callers run the operation and then read the input
 * with getDatosInputEditarADI.
 */
package ec.gob.sri.dimm.adi.ui.operaciones;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorADI;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Permite deserializar en objetos los datos que se obtienen de un historial de un anexo de dividendos
 *
 *
 */
public class OperacionEdicionAnexoADI implements IRunnableWithProgress {

	/**
	 * Filled only by a successful run; it is null before that or after a failed restore.
	 */
	private InputEditorADI datosInputEditarADI = null;
	private ArchivoTemporalAnexo archivoAnexo;	

	public ArchivoTemporalAnexo getArchivoAnexo() {
		return archivoAnexo;
	}

	public void setArchivoAnexo(ArchivoTemporalAnexo archivoAnexo) {
		this.archivoAnexo = archivoAnexo;
	}

	public OperacionEdicionAnexoADI(ArchivoTemporalAnexo archivoAnexo) {			
		this.archivoAnexo = archivoAnexo;
	}

	public InputEditorADI getDatosInputEditarADI() {
		return datosInputEditarADI;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		//Restore de archivo temporal
		AdministradorPersistencia<DividendoMaster> administradorPersistencia = new AdministradorPersistencia<DividendoMaster>();
		DividendoMaster modeloDatos = (DividendoMaster) administradorPersistencia.desSerializarObjeto(archivoAnexo, DividendoMaster.class);
		// A failed restore is reported as an InterruptedException carrying a user-facing message,
		// and run ends before any input is built.
		if(modeloDatos == null ){
			throw new InterruptedException("No ha sido posible recuperar los datos del archivo seleccionado.");
		}
		// The editor input is built from the model's declaration header: identification, year, a
		// fixed "00", business name, identification type and informant type.
		datosInputEditarADI = new InputEditorADI(modeloDatos.getDatosDeclaAdi().getIdRazonSocial(), modeloDatos.getDatosDeclaAdi().getAnio(), "00", 
				modeloDatos.getDatosDeclaAdi().getRazonSocial(),modeloDatos.getDatosDeclaAdi().getTipoIdentificacion(),modeloDatos.getDatosDeclaAdi().getTipoDeInformante());

		// The restored model is attached as well, so the editor input carries the deserialized
		// data along with its header fields.
		datosInputEditarADI.setModeloDatos(modeloDatos);
	}
}
