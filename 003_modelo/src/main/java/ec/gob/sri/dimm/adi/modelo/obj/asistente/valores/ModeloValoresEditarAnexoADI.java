package ec.gob.sri.dimm.adi.modelo.obj.asistente.valores;

import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de los anexos en curso guardados, para elegir cuál editar.
 */
public class ModeloValoresEditarAnexoADI implements ModeloValores {

	private final List<ArchivoTemporalAnexo> archivosAnexo = new ArrayList<>();

	/**
	 * Vuelve a leer los anexos guardados en cada llamada, así refleja los que se eliminan. La lista
	 * se llena en el mismo objeto que observa la tabla.
	 */
	@Override
	public void inicializar() {
		archivosAnexo.clear();
		archivosAnexo.addAll(AdministradorPersistencia.obtenerArchivosTemporalesAnexo());
	}

	public List<ArchivoTemporalAnexo> getArchivosAnexo() {
		return archivosAnexo;
	}
}
