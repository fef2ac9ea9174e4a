/* Stand-in for the shared validation framework's JDBC persistence (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.persistencia.dao.jdbc.impl;

import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;
import ec.gob.sri.anexo.persistencia.dao.jdbc.service.IPersistenciaJdbcDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Lee los anexos recibidos de la tabla ANEXO_ARCHIVO(CODIGO_ANEXO BIGINT, ARCHIVO BLOB), donde cada anexo se guarda
 * comprimido en zip.
 */
public class PersistenciaJdbcDao implements IPersistenciaJdbcDao {

	/** Consulta del archivo de un anexo */
	private static final String CONSULTA_ARCHIVO = "SELECT ARCHIVO FROM ANEXO_ARCHIVO WHERE CODIGO_ANEXO = ?";
	/** Origen de las conexiones */
	private final DataSource dataSource;

	/**
	 * @param dataSource origen de las conexiones
	 */
	public PersistenciaJdbcDao(final DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public byte[] consultarArchivoAnexoPorId(final long codigoAnexo) throws ExcepcionValidacionArchivo {
		try (Connection conexion = dataSource.getConnection();
				PreparedStatement consulta = conexion.prepareStatement(CONSULTA_ARCHIVO)) {
			consulta.setLong(1, codigoAnexo);
			try (ResultSet resultado = consulta.executeQuery()) {
				if (!resultado.next()) {
					throw new ExcepcionValidacionArchivo(String.format("No existe el archivo del anexo [%d].",
							codigoAnexo));
				}
				return resultado.getBytes(1);
			}
		} catch (SQLException e) {
			throw new ExcepcionValidacionArchivo(String.format("No se pudo leer el archivo del anexo [%d].",
					codigoAnexo), e);
		}
	}
}
